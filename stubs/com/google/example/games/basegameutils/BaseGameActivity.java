// Stand-in for the Play Games sample's BaseGameActivity sign-in helper: there is no sign-in service
// here, so a sign-in the player starts succeeds on this machine at once.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {

    private GoogleApiClient apiClient;

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient != null;
    }

    /**
     * onSignInFailed is never called here, unlike the real helper, whose sign-in can fail.
     */
    public void beginUserInitiatedSignIn() {
        apiClient = new GoogleApiClient();
        onSignInSucceeded();
    }

    public void signOut() {
        apiClient = null;
    }

    protected void showAlert(String message) {
        new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
