/*
 * Receives load results for one agent of a DefaultInterstitialLoader and reads and writes that
 * loader's currentAd and loading fields directly.
 */
package com.prisario.ad.loader;

import com.prisario.adv.Logger;
import com.prisario.ads.core.AdEventListener;
import com.prisario.ads.core.agent.InterstitialAdAgent;

final class InterstitialListener extends AdEventListener {
    final DefaultInterstitialLoader owner;
    final InterstitialAdAgent target;

    InterstitialListener(DefaultInterstitialLoader loader, InterstitialAdAgent agent) {
        owner = loader;
        target = agent;
    }

    @Override
    public final void onFailed(String error) {
        Logger.d("DefaultInterstitialLoader--> loadNewAgent first failed : " + error);
        // Only fall back if this agent is still the loader's current one.
        if (owner.currentAd == target) {
            // The fallback agent from create(2) replaces currentAd and starts loading; null means
            // there is no fallback, and loading stays set in both cases.
            InterstitialAdAgent secondAgent = (InterstitialAdAgent) owner.factory.create(2);
            if (secondAgent != null) {
                Logger.d("DefaultInterstitialLoader--> loadNewAgent second");
                owner.currentAd = secondAgent;
                secondAgent.load();
                return;
            }
            Logger.d("DefaultInterstitialLoader--> loadNewAgent no second");
            return;
        }
        // Reached when the loader has since moved to another agent; clearing loading lets
        // loadNewAd start again without auto load.
        owner.loading = false;
        Logger.d("DefaultInterstitialLoader--> loadNewAgent second interrupt");
    }

    @Override
    public final void onLoaded() {
        super.onLoaded();
        Logger.d("DefaultInterstitialLoader--> loadNewAgent first succeed");
    }
}
