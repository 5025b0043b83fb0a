// Stand-in for the ad SDK's AdListener (the ad service is not rebuilt here): the callbacks that
// the app overrides. The stand-in never calls them, since no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
