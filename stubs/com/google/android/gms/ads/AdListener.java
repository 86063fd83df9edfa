// Stand-in for Google Mobile Ads' AdListener: told by InterstitialAd when an ad is closed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
