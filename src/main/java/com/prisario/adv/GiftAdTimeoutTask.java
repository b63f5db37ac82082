package com.prisario.adv;

/**
 * Runs the callback if the gift screen has not opened 3 s after it was started.
 */
final class GiftAdTimeoutTask implements Runnable {
    final AdvManager manager;
    final Runnable afterShow;

    GiftAdTimeoutTask(AdvManager manager, Runnable afterShow) {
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
