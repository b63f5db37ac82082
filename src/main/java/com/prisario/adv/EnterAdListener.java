package com.prisario.adv;

import android.app.Activity;

import com.prisario.ads.core.AdEventListener;

/**
 * Listener of the enter interstitial, or of the gift shown in its place. Once it opens the timeout
 * no longer applies, and the callback runs when it closes; a failure before the timeout runs the
 * callback at once.
 */
final class EnterAdListener extends AdEventListener {
    final AdvManager manager;
    final Runnable afterShow;
    final Activity activity;
    private boolean opened;

    EnterAdListener(AdvManager manager, Runnable afterShow, Activity activity) {
        this.manager = manager;
        this.afterShow = afterShow;
        this.activity = activity;
    }

    @Override
    public final void onOpened() {
        opened = manager.interstitialShowing;
        manager.interstitialShowing = false;
    }

    @Override
    public final void onClosed() {
        if (opened) {
            opened = false;
            afterShow.run();
        }
    }

    @Override
    public final void onFailed(String error) {
        if (manager.interstitialShowing) {
            manager.interstitialShowing = false;
            afterShow.run();
        }
    }
}
