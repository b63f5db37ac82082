package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad listener (the SDK is not served): the callbacks the ad code
 * overrides, empty by default.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
