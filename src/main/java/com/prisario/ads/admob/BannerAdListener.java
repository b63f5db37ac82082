/*
 * Adds banner bookkeeping to the forwarding listener: a loaded ad sets the agent's loaded flag,
 * and a failure is logged with its error code after the wrapped listener has been told.
 */
package com.prisario.ads.admob;

import com.prisario.adv.Logger;
import com.prisario.ads.core.AdEventListener;

final class BannerAdListener extends AdmobAdListener {

    final AdmobBannerAdAgent agent;

    BannerAdListener(AdmobBannerAdAgent agent, AdEventListener listener) {
        super(listener);
        this.agent = agent;
    }

    @Override
    public final void onAdFailedToLoad(int error) {
        super.onAdFailedToLoad(error);
        Logger.debug("AdmobBannerAdAgent", "onAdFailedToLoad:" + error);
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        agent.loaded = true;
    }
}
