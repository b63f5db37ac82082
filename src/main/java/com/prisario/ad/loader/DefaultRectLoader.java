/*
 * Hands out rect ads one call behind: each getRectAd call starts loading a fresh agent from the
 * factory and returns the previous one if it finished loading. Nothing loads until
 * setEnabled(true), and disabling drops the current agent.
 */
package com.prisario.ad.loader;

import com.prisario.adv.Logger;
import com.prisario.ads.core.agent.AdFactory;
import com.prisario.ads.core.agent.BannerAdAgent;

public final class DefaultRectLoader implements RectLoader {
    private BannerAdAgent currentAd;
    private AdFactory factory;
    private boolean enabled;

    @Override
    public final int getType() {
        return 1;
    }

    public DefaultRectLoader(AdFactory adFactory) {
        this.factory = adFactory;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!this.enabled) {
            currentAd = null;
        }
    }

    @Override
    public final BannerAdAgent getRectAd() {
        Logger.d("DefaultRectLoader--> getRectAdAgent");
        if (enabled) {
            // No new agent is started while one is still loading, so calls made during a load
            // return null.
            if (currentAd != null && currentAd.isLoading()) {
                Logger.d("DefaultRectLoader--> getRectAdAgent failed because loading");
                return null;
            }
            // Start loading the next ad and hand out the previous one if it is ready.
            BannerAdAgent oldAd = currentAd;
            BannerAdAgent agent = (BannerAdAgent) factory.create(0);
            agent.load();
            agent.setListener(new RectListener(this));
            currentAd = agent;
            // For example, the first call returns null and starts A; once A has loaded, the next
            // call starts B and returns A.
            if (oldAd != null && oldAd.isLoaded()) {
                return oldAd;
            }
            Logger.d("DefaultRectLoader--> getRectAdAgent failed");
        }
        return null;
    }
}
