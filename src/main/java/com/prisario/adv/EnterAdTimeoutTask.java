package com.prisario.adv;

/**
 * Runs the callback if the enter interstitial, or the gift shown in its place, has not opened 3 s
 * after show.
 */
final class EnterAdTimeoutTask implements Runnable {
    final AdvManager manager;
    final Runnable afterShow;

    EnterAdTimeoutTask(AdvManager manager, Runnable afterShow) {
        this.manager = manager;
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
