package com.prisario.stackview.helpers;

import android.view.View;

/**
 * Runs when a swiped view has reached its place: off the side (dismissed) or back at rest.
 */
final class SwipeEndRunnable implements Runnable {
    final SwipeCallback callback;
    final View view;
    final boolean dismissed;

    SwipeEndRunnable(SwipeCallback callback, View view, boolean dismissed) {
        this.callback = callback;
        this.view = view;
        this.dismissed = dismissed;
    }

    @Override
    public final void run() {
        if (dismissed) {
            callback.onSwipeFinished(view);
        } else {
            callback.onSwipeBegin(view);
        }
    }
}
