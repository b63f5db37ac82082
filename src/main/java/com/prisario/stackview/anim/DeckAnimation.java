package com.prisario.stackview.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.prisario.stackview.helpers.DeckChildLayout;

/**
 * Moves a card to its new place in the deck, for example when a card above it was removed.
 */
public final class DeckAnimation {
    final int duration;

    public DeckAnimation(int duration) {
        this.duration = duration;
    }

    /**
     * The listener is told of each frame, so the deck can follow the card while it moves.
     */
    public void start(View view, DeckChildLayout layout, ValueAnimator.AnimatorUpdateListener listener) {
        view.animate().translationY(layout.translationY).scaleX(layout.scale).scaleY(layout.scale)
                .setDuration(duration).setInterpolator(new DecelerateInterpolator())
                .setUpdateListener(listener).start();
    }
}
