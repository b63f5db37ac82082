package com.prisario.adv;

import com.prisario.ads.core.agent.InterstitialAdAgent;

/**
 * Runs the callback if the enter interstitial has not opened 3 s after show.
 */
final class EnterAdTimeoutTask implements Runnable {
    final AdvManager manager;
    final InterstitialAdAgent agent;
    final Runnable afterShow;

    EnterAdTimeoutTask(AdvManager manager, InterstitialAdAgent agent, Runnable afterShow) {
        this.manager = manager;
        this.agent = agent;
        this.afterShow = afterShow;
    }

    @Override
    public final void run() {
        if (manager.interstitialShowing) {
            manager.interstitialShowing = false;
            afterShow.run();
        }
    }
}
