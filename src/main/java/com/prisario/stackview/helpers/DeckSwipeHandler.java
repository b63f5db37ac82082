package com.prisario.stackview.helpers;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.prisario.stackview.views.DeckMetrics;

/**
 * Runs the deck's scroll on after the finger leaves it with speed. The listener gets each frame's
 * scroll progress as the animated value.
 */
public final class DeckSwipeHandler {
    // How long a fling keeps its start speed, in seconds, if it did not slow down
    static final float FLING_TIME = 0.3f;
    static final int FLING_DURATION = 500;

    final DeckMetrics deckMetrics;
    final ValueAnimator.AnimatorUpdateListener listener;
    ValueAnimator animator;

    public DeckSwipeHandler(DeckMetrics deckMetrics, ValueAnimator.AnimatorUpdateListener listener) {
        this.deckMetrics = deckMetrics;
        this.listener = listener;
    }

    /**
     * Velocity is in scroll pixels per second.
     */
    public void fling(float velocity) {
        stop();
        float from = deckMetrics.scrollProgress;
        float to = deckMetrics.clampProgress(from + deckMetrics.toProgress(velocity * FLING_TIME));
        if (to == from) {
            return;
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(FLING_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(listener);
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
