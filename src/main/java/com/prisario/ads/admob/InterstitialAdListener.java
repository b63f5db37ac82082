/*
 * Keeps an interstitial agent's loaded flag in step with ad events, and detaches itself from the
 * ad after a close or a load failure.
 */
package com.prisario.ads.admob;

import com.prisario.adv.Logger;
import com.prisario.ads.core.AdEventListener;

final class InterstitialAdListener extends AdmobAdListener {

    final AdmobInterstitialAdAgent agent;

    InterstitialAdListener(AdmobInterstitialAdAgent agent, AdEventListener listener) {
        super(listener);
        this.agent = agent;
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        // Once detached, later events for this ad reach no listener until the agent's setListener
        // is called again.
        agent.interstitialAd.setAdListener(null);
    }

    @Override
    public final void onAdFailedToLoad(int error) {
        super.onAdFailedToLoad(error);
        agent.interstitialAd.setAdListener(null);
        Logger.info("AdmobInterstitialAdAgent", "onAdFailedToLoad:" + error);
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        agent.loaded = true;
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
        // Opening consumes the ad, so isLoaded turns false as soon as it is shown, before it is
        // closed.
        agent.loaded = false;
    }
}
