package com.prisario.stackview.views;

import android.animation.ValueAnimator;

/**
 * Follows the deck's animations frame by frame: the scroll after a fling (its value is the scroll
 * progress), or a card moving to its new place.
 */
final class DeckUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DeckView deckView;
    final boolean scroll;

    DeckUpdateListener(DeckView deckView, boolean scroll) {
        this.deckView = deckView;
        this.scroll = scroll;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (scroll) {
            deckView.metrics.scrollProgress = (Float) animation.getAnimatedValue();
            deckView.updateStack(false);
        } else {
            deckView.updateClips();
        }
    }
}
