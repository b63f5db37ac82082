/*
 * Wraps one AdView as a banner agent. The constructor fixes the unit ID and size, attachTo moves
 * the view into a container, and load starts a request unless one is in flight. The loaded flag is
 * cleared by load and set to true by the BannerAdListener installed through setListener, so
 * isLoaded stays false until setListener has been called and a load has succeeded.
 */
package com.prisario.ads.admob;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prisario.adv.Logger;
import com.prisario.ads.core.AdEventListener;
import com.prisario.ads.core.AdUnitResolver;
import com.prisario.ads.core.agent.BannerAdAgent;

/**
 * {@link com.google.android.gms.ads.AdView} 로 배너 광고를 보여줌.
 * size 가 0 이면 {@link AdSize#SMART_BANNER}, 아니면 {@link AdSize#MEDIUM_RECTANGLE} 을 사용한다.
 */
 public final class AdmobBannerAdAgent extends BannerAdAgent {

    private final AdView adView;

    boolean loaded;

    public AdmobBannerAdAgent(Context context, String unitId, int size) {
        adView = new AdView(context);
        adView.setAdUnitId(AdUnitResolver.resolve(unitId));
        // Size 0 selects SMART_BANNER, and any other value, such as the 1 passed by
        // AdmobMediumBannerFactory, selects MEDIUM_RECTANGLE.
        adView.setAdSize(size == 0 ? AdSize.SMART_BANNER : AdSize.MEDIUM_RECTANGLE);
    }

    @Override
    public final void attachTo(ViewGroup holder) {
        if (holder != null) {
            // The holder is emptied and the view is detached from any earlier parent before
            // adding, because Android rejects adding a view that already has a parent.
            holder.removeAllViews();
            if (adView.getParent() != null) {
                ViewGroup parent = (ViewGroup) adView.getParent();
                parent.removeView(adView);
            }
            holder.addView(adView);
        }
    }

    @Override
    public final void setListener(AdEventListener listener) {
        adView.setAdListener(new BannerAdListener(this, listener));
    }

    @Override
    public final boolean isLoaded() {
        return loaded;
    }

    @Override
    public final boolean isLoading() {
        return adView.isLoading();
    }

    @Override
    public final void load() {
        // A call made while a request is in flight is logged and ignored rather than starting
        // another request.
        if (!adView.isLoading()) {
            Logger.debug("AdmobBannerAdAgent->loadAd");
            loaded = false;
            long startTime = SystemClock.elapsedRealtime();
            adView.loadAd(AdRequests.build());
            long endTime = SystemClock.elapsedRealtime();
            Logger.debug("AdmobBannerAdAgent", "loadAd:" + (endTime - startTime));
        } else {
            Logger.debug("AdmobBannerAdAgent->loadAd canceled");
        }
    }

    @Override
    public final View getView() {
        return adView;
    }
}
