// Stand-in for Google Play services' GoogleApiClient: a handle for a signed-in player; it holds nothing.
package com.google.android.gms.common.api;

/**
 * A concrete class here, while the library's GoogleApiClient is abstract.
 */
public class GoogleApiClient {
}
