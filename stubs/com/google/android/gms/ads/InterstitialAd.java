package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK's interstitial (the SDK is not served). A load never fills unless a
 * test set {@link AdRequest#testFill}. Showing a filled ad reports it opened and then closed, as
 * if the person closed it at once.
 */
public final class InterstitialAd implements AdLoad.Target {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        loaded = false;
        AdLoad.start(this);
    }

    @Override
    public void finished(boolean filled) {
        loading = false;
        loaded = filled;
        AdLoad.report(adListener, filled);
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdListener listener = adListener;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
