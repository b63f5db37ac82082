/*
 * Loads one banner per call into the given container: a primary agent from the factory, whose
 * BannerFirstListener may switch to a fallback agent on failure; either listener shows the
 * container on success.
 */
package com.prisario.ad.loader;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.adv.Logger;
import com.prisario.ads.core.AdEventListener;
import com.prisario.ads.core.agent.AdFactory;
import com.prisario.ads.core.agent.BannerAdAgent;

public final class DefaultBannerLoader implements BannerLoader {
    AdFactory factory;
    /**
     * Starts true, unlike the default interstitial and rect loaders, so banners load before any
     * setEnabled call.
     */
    private boolean enabled;

    @Override
    public final int getType() {
        return 2;
    }

    public DefaultBannerLoader(AdFactory adFactory) {
        enabled = true;
        factory = adFactory;
    }

    @Override
    public final void loadBanner(ViewGroup container, AdEventListener adListener) {
        Logger.d("DefaultBannerLoader--> loadBannerAD first");
        // When disabled or given a null container, nothing is loaded and the listener gets no
        // callback.
        if (enabled && container != null) {
            try {
                // The container stays hidden until an ad has loaded.
                container.setVisibility(View.GONE);
                BannerAdAgent agent = (BannerAdAgent) factory.create(0);
                agent.setListener(new BannerFirstListener(this, adListener, container, agent, adListener));
                agent.attachTo(container);
                agent.load();
                return;
            } catch (Exception ex) {
                // An exception from creating, attaching or loading the agent is only logged and
                // the listener is not called here, so a BannerChainLoader does not move on to its
                // next loader.
                Logger.e("DefaultBannerLoader loadBannerAD error : " + ex.getMessage());
                return;
            }
        }
        Logger.d("DefaultBannerLoader loadBannerAD interrupt");
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
