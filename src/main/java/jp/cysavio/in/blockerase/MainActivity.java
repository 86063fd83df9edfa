/*
 * Wires the screen's buttons for sign-in, sign-out, the leaderboard list, score submission and a
 * store page, and sets up a banner ad and an interstitial ad. The buttons sit in public static
 * fields, so they can be reached without this instance. Click handlers and the sign-in callbacks
 * swap their visibility to match whether a player is signed in. Sending a score sets
 * main2.gameState to main2.RESULT and may show the interstitial.
 */
package jp.cysavio.in.blockerase;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.Random;

public class MainActivity extends BaseGameActivity{

    public static SignInButton buttonSignIn;
    public static Button buttonSignOut;
    public static Button buttonShowLB;
    public static Button buttonSendScore;
    public static Button buttonOther;

    private InterstitialAd interstitialAd;

    private final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * This is the chance divisor for showInterstitial. With 5, about one call in five shows the
     * ad.
     */
    private int Interval = 5;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        buttonSignIn = findViewById(R.id.sign_in_button);
        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("tag", "buttonSignIn click");
                // The outcome arrives through onSignInSucceeded or onSignInFailed below.
                beginUserInitiatedSignIn();
            };
        });
        buttonSignOut = findViewById(R.id.button_sign_out);
        buttonSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("tag", "buttonSignOut click");
                signOut();
                // The signed-out layout is restored here directly, since no callback below handles
                // sign-out.
                buttonSignIn.setVisibility(View.VISIBLE);
                buttonSignOut.setVisibility(View.GONE);
            };
        });
        buttonShowLB = findViewById(R.id.button_show_lb);
        buttonShowLB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("tag", "buttonShowLB click");
                // Opening the leaderboard list needs a connected client, so a signed-out player
                // gets an alert instead.
                if(isSignedIn() == true){
                    startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 5001);
                }else{
                    showAlert("Please sign in to view leaderboards.");
                }
            };
        });
        buttonSendScore = findViewById(R.id.button_send_score);
        buttonSendScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("tag", "buttonSendScore click");
                // Only the submission depends on sign-in. The ad chance, the RESULT state and the
                // button swap happen either way.
                if(isSignedIn() == true) {
                    Games.Leaderboards.submitScore(getApiClient(), getString(R.string.Ranking), main2.score);
                }
                showInterstitial(Interval);
                main2.gameState = main2.RESULT;
                buttonSendScore.setVisibility(View.GONE);
                buttonShowLB.setVisibility(View.VISIBLE);
                buttonSignIn.setVisibility(View.GONE);
                buttonSignOut.setVisibility(View.GONE);
            };
        });

        buttonOther = findViewById(R.id.button4);
        buttonOther.setOnClickListener(new View.OnClickListener(){
             public void onClick(View view){
                 Intent intent = new Intent();
                 intent.setAction(Intent.ACTION_VIEW);
                 intent.setData (Uri.parse("https://play.google.com/store/apps/details?id=jp.cysavio.in.blockerase"));
                 startActivity(intent);
             }
        });
        // Sign-out and send-score start hidden, and onSignInSucceeded later swaps sign-out in for
        // sign-in.
        buttonSignOut.setVisibility(View.GONE);
        buttonSendScore.setVisibility(View.GONE);

        // ★★★広告を表示してみる
        MobileAds.initialize(getApplicationContext(),getResources().getString(R.string.banner_ad_unit_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        mAdView.loadAd(adRequestBanner);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AD_UNIT_ID);

        loadInterstitialAd();

        // Each close requests a fresh ad, so a later showInterstitial call has one ready to show.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                super.onAdClosed();
                loadInterstitialAd();
            }
        });
    }
    private void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    public void showInterstitial(int Interval){
        // nextInt(Interval) returns 0 to Interval-1, so the ad is offered with chance 1/Interval.
        // An Interval of 0 skips the draw because nextInt rejects a bound of 0. If the ad has not
        // finished loading, that chance is lost rather than retried.
        if (Interval != 0){
            Random random = new Random();
            int rndm = random.nextInt(Interval);
            Log.d("debug", "random=" + rndm);
            if (rndm == 0){
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                }else{
                    Log.d("debug","Interstitial ad was not ready to be shown...... ");
                }
            }
        }
    }

    @Override
    public void onSignInFailed() {
    }

    /**
     * This swaps sign-out in for sign-in and leaves the other buttons as they are.
     */
    @Override
    public void onSignInSucceeded() {
        buttonSignIn.setVisibility(View.GONE);
        buttonSignOut.setVisibility(View.VISIBLE);
    }
}
