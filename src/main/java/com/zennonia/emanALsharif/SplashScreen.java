package com.zennonia.emanALsharif;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * First screen that is displayed when app is opened. This screen shows interstitial ad and
 *      opens the main screen
 */
public class SplashScreen extends AppCompatActivity {

    private InterstitialAd interstitial;
    private Handler mHandler;
    int ticks;
    boolean stop;

    /**
     * Ticks every 100 ms and tries to show the ad each time. After about 50 ticks (~5 s) with no
     * ad, or once stop is set, it opens Index and stops.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ticks++;
            if (ticks < 50 && stop == false) {
                displayInterstitial();
                // Only this branch reposts, so the else branch runs once and ends the loop.
                mHandler.postDelayed(runnable, 100);
            }
            else {
                startActivity(new Intent(SplashScreen.this, Index.class));
                stopRepeatingTask();
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getSupportActionBar().hide();
        stop = false;
        // Ads
        affichageAds();
        mHandler = new Handler();
        startRepeatingTask();
        // The first tick runs synchronously with ticks at 0 and leaves it at 1. The reset to -1 gives
        // the posted ticks a full count from 0.
        ticks = -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before its wait ends stops the loop, so Index is not opened after.
        stopRepeatingTask();
    }

    public void startRepeatingTask() {
        runnable.run();
    }

    public void stopRepeatingTask() {
        mHandler.removeCallbacks(runnable);
    }

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public void affichageAds() { // Ads
        AdRequest ireq = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(ireq);
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Pushes the counter back so the loop keeps waiting, about 505 s at 100 ms, while
                // the ad can be shown. Closing it sets stop.
                ticks = -5000;
            }

            public void onAdFailedToLoad(int errorCode) {
                // A failed load ends the wait on the next tick.
                stop = true;
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
                ticks = -5000;
            }

            public void onAdClosed() {
                stop = true;
            }
        });
    }
}
