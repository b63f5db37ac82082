package com.prisario.stackview.helpers;

/**
 * Where a card stands in the deck: its offset from the deck's top and its scale (from its top
 * edge).
 */
public final class DeckChildLayout {
    public float translationY;
    public float scale = 1f;
}
