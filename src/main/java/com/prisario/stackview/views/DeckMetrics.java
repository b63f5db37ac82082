package com.prisario.stackview.views;

import com.prisario.stackview.helpers.DeckChildLayout;

/**
 * The deck's geometry. scrollProgress is the index of the card that stands at the top of the
 * fanned cards; the cards before it pile up, a little smaller each, in a short stack above it.
 */
public final class DeckMetrics {
    // Cards shown in the pile above the top card
    static final int PILE_COUNT = 3;
    static final float PILE_SCALE_STEP = 0.05f;

    public float scrollProgress;
    final int margin;
    final int pileStep;
    int cardWidth;
    int cardHeight;
    // Distance between the tops of two fanned cards: one scroll unit in pixels
    int step = 1;
    int deckHeight;
    float maxProgress;

    DeckMetrics(float density) {
        margin = Math.round(16 * density);
        pileStep = Math.round(8 * density);
    }

    final int firstTop() {
        return margin + PILE_COUNT * pileStep;
    }

    /**
     * The scroll stops where the last card is fully shown at the bottom.
     */
    final void update(int width, int height, int count) {
        deckHeight = height;
        cardWidth = Math.max(0, width - 2 * margin);
        cardHeight = Math.max(0, Math.min((height - firstTop() - margin) * 3 / 4, cardWidth * 4 / 3));
        step = Math.max(1, cardHeight / 3);
        maxProgress = Math.max(0f, count - 1 - (float) (height - margin - firstTop() - cardHeight) / step);
    }

    public float clampProgress(float progress) {
        return Math.max(0f, Math.min(maxProgress, progress));
    }

    public int toScrollRange(float progress) {
        return Math.round(progress * step);
    }

    public float toProgress(float scrollRange) {
        return scrollRange / step;
    }

    final boolean isVisible(int index) {
        float d = index - scrollProgress;
        return d > -(PILE_COUNT + 1) && firstTop() + d * step < deckHeight;
    }

    final void getChildLayout(int index, DeckChildLayout layout) {
        float d = index - scrollProgress;
        if (d >= 0) {
            layout.translationY = firstTop() + d * step;
            layout.scale = 1f;
        } else {
            float depth = Math.min(-d, PILE_COUNT);
            layout.translationY = firstTop() - depth * pileStep;
            layout.scale = 1f - Math.min(-d, PILE_COUNT + 1) * PILE_SCALE_STEP;
        }
    }
}
