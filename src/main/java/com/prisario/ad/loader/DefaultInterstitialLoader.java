/*
 * Keeps one interstitial agent at a time in currentAd and replaces it as ads are handed out:
 * getInterstitialAd returns the previous agent if it has loaded and starts a new load, preload
 * starts one only when nothing is loading or loaded, and InterstitialListener switches to a
 * fallback agent on failure. Nothing loads until setEnabled(true), because enabled starts false.
 */
package com.prisario.ad.loader;

import com.prisario.adv.Logger;
import com.prisario.ads.core.agent.AdFactory;
import com.prisario.ads.core.agent.InterstitialAdAgent;

public final class DefaultInterstitialLoader implements InterstitialLoader {
    AdFactory factory;
    InterstitialAdAgent currentAd;
    private boolean enabled;
    private boolean autoLoad;
    /**
     * Set when a load starts; cleared by setAutoLoad and by InterstitialListener when an agent
     * that is no longer current fails.
     */
    boolean loading;

    @Override
    public final int getType() {
        return 3;
    }

    public DefaultInterstitialLoader(AdFactory adFactory) {
        factory = adFactory;
    }

    private void loadNewAd() {
        Logger.d("DefaultInterstitialLoader--> loadNewAgent");
        // Without auto load, only one load may be started until it is reset.
        if (autoLoad || !loading) {
            Logger.d("DefaultInterstitialLoader--> loadNewAgent begin");
            loading = true;
            InterstitialAdAgent agent = (InterstitialAdAgent) factory.create(0);
            agent.setListener(new InterstitialListener(this, agent));
            agent.load();
            currentAd = agent;
            Logger.d("DefaultInterstitialLoader--> loadNewAgent first");
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!this.enabled) {
            currentAd = null;
        }
    }

    @Override
    public final InterstitialAdAgent getInterstitialAd() {
        InterstitialAdAgent agent = null;
        Logger.d("DefaultInterstitialLoader--> getInterstitialAd");
        // Nothing is handed out or started while the current agent is still loading.
        if (enabled && (currentAd == null || !currentAd.isLoading())) {
            InterstitialAdAgent oldAd = currentAd;
            loadNewAd();
            // For example, after agent A has loaded, a call with auto load on starts agent B and
            // returns A, while the very first call returns null.
            if (oldAd != null && oldAd.isLoaded()) {
                agent = oldAd;
            }
        }
        return agent;
    }

    @Override
    public final void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
        this.loading = false;
    }

    @Override
    public final void preload() {
        Logger.d("DefaultInterstitialLoader--> preloadAd");
        if (enabled && (currentAd == null || (!currentAd.isLoading() && !currentAd.isLoaded()))) {
            loadNewAd();
        }
    }

    @Override
    public final boolean isReady() {
        return currentAd != null && currentAd.isLoaded();
    }
}
