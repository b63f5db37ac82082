/*
 * Interstitial loaders hand out loaded agents, preload ahead of use and report readiness.
 */
package com.prisario.ad.loader;

import com.prisario.ads.core.agent.InterstitialAdAgent;

public interface InterstitialLoader extends AdLoader {
    InterstitialAdAgent getInterstitialAd();

    void setAutoLoad(boolean autoLoad);

    void preload();

    boolean isReady();
}
