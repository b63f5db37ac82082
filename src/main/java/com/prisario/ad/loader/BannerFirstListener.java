/*
 * Handles the result of the primary banner agent started by DefaultBannerLoader. On failure it
 * asks the factory for a fallback agent; if there is one, that agent takes over the same container
 * under a BannerSecondListener and the failure is not passed on, otherwise the failure goes to the
 * wrapped listener. On success the hidden container is shown.
 */
package com.prisario.ad.loader;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.adv.Logger;
import com.prisario.ads.core.AdEventListener;
import com.prisario.ads.core.agent.BannerAdAgent;

final class BannerFirstListener extends AdEventListener {
    final DefaultBannerLoader owner;
    final ViewGroup container;
    final BannerAdAgent agent;
    final AdEventListener fallbackListener;

    BannerFirstListener(DefaultBannerLoader loader, AdEventListener listener, ViewGroup container, BannerAdAgent agent, AdEventListener fallbackListener) {
        super(listener);
        owner = loader;
        this.container = container;
        this.agent = agent;
        this.fallbackListener = fallbackListener;
    }

    @Override
    public final void onFailed(String error) {
        Logger.d("DefaultBannerLoader loadBannerAD first failed :" + error);
        // Fall back to the secondary ad source, if one exists.
        BannerAdAgent secondAgent = (BannerAdAgent) owner.factory.create(2);
        if (secondAgent != null) {
            Logger.d("DefaultBannerLoader loadBannerAD second");
            // Clears the failed agent's listener so that agent no longer reports into this
            // listener.
            agent.setListener(null);
            secondAgent.setListener(new BannerSecondListener(this, fallbackListener));
            secondAgent.attachTo(container);
            secondAgent.load();
            return;
        }
        Logger.d("DefaultBannerLoader loadBannerAD no second");
        super.onFailed(error);
    }

    @Override
    public final void onLoaded() {
        super.onLoaded();
        Logger.d("DefaultBannerLoader loadBannerAD first succeed");
        // Undoes the GONE that DefaultBannerLoader set before loading.
        container.setVisibility(View.VISIBLE);
    }
}
