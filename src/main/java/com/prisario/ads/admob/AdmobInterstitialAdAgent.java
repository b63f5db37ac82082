/*
 * Each agent holds one InterstitialAd whose loaded flag follows InterstitialAdListener: load
 * clears it, a successful load sets it, and opening the ad clears it again. Because that listener
 * detaches itself after a close or a failed load, setListener must be called again before the next
 * load if events and the flag are to keep updating.
 */
package com.prisario.ads.admob;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.InterstitialAd;
import com.prisario.adv.Logger;
import com.prisario.ads.core.AdEventListener;
import com.prisario.ads.core.AdUnitResolver;
import com.prisario.ads.core.agent.InterstitialAdAgent;

/**
 * {@link InterstitialAd} 인스턴스를 생성하고 Ad Unit ID 지정.
 * {@link #load()} 로 Ad 를 로딩하고 {@link #show()} 로 Ad 를 보여줌.
 */
 public final class AdmobInterstitialAdAgent extends InterstitialAdAgent {

    final InterstitialAd interstitialAd;

    boolean loaded;

    public AdmobInterstitialAdAgent(Context context, String unitId) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AdUnitResolver.resolve(unitId));
    }

    @Override
    public final void setListener(AdEventListener listener) {
        this.interstitialAd.setAdListener(new InterstitialAdListener(this, listener));
    }

    @Override
    public final boolean isLoaded() {
        return loaded;
    }

    @Override
    public final boolean isLoading() {
        return interstitialAd != null && interstitialAd.isLoading();
    }

    @Override
    public final void load() {
        // Unlike the banner agent, this method does not check isLoading, so a call made during a
        // pending request issues another loadAd.
        loaded = false;
        long startTime = SystemClock.elapsedRealtime();
        interstitialAd.loadAd(AdRequests.build());
        long endTime = SystemClock.elapsedRealtime();
        Logger.info("AdmobInterstitialAdAgent", "loadAd:" + (endTime - startTime));
    }

    @Override
    public final void show() {
        interstitialAd.show();
    }
}
