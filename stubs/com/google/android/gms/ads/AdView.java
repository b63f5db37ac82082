package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdMob SDK's banner view (the SDK is not served). A load never fills unless a
 * test set {@link AdRequest#testFill}; a filled banner is a plain grey block of the ad size.
 */
public class AdView extends FrameLayout implements AdLoad.Target {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        AdLoad.start(this);
    }

    @Override
    public void finished(boolean filled) {
        loading = false;
        if (filled) {
            removeAllViews();
            View ad = new View(getContext());
            ad.setBackgroundColor(Color.GRAY);
            float density = getResources().getDisplayMetrics().density;
            int width = adSize.getWidth() < 0 ? LayoutParams.MATCH_PARENT : (int) (adSize.getWidth() * density);
            addView(ad, new LayoutParams(width, (int) (adSize.getHeight() * density)));
        }
        AdLoad.report(adListener, filled);
    }
}
