/*
 * Treats the exit interstitial's close and its failure the same way, so the caller goes on with
 * the exit whether or not the ad could be shown.
 */
package com.prisario.adv;

import android.app.Activity;

import com.prisario.ads.core.AdEventListener;

/**
 * Runs the exit callback once, when the exit interstitial closes or fails.
 */
final class ExitAdListener extends AdEventListener {
    final AdvManager manager;
    final Activity activity;
    private Runnable afterClosed;

    ExitAdListener(AdvManager manager, Activity activity, Runnable afterClosed) {
        this.manager = manager;
        this.activity = activity;
        this.afterClosed = afterClosed;
    }

    @Override
    public final void onClosed() {
        finish();
    }

    @Override
    public final void onFailed(String error) {
        finish();
    }

    private void finish() {
        // Nulling the field before running the callback makes any later close or failure a no-op.
        Runnable run = afterClosed;
        afterClosed = null;
        if (run != null) {
            run.run();
        }
    }
}
