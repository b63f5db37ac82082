package com.prisario.stackview.views;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The deck's items and what happens when a card is tapped, swiped away or gets its view.
 */
public interface DeckCallback<T> {
    /**
     * The live list the deck shows, one card per item, the first at the back.
     */
    ArrayList<T> getTabList();

    void onCardSelected(T item);

    /**
     * The card of the item at position was swiped away; its view has already left the deck.
     */
    void onCardRemoved(T item, int position);

    /**
     * A view has been given to the item's card and is to be filled.
     */
    void onCardViewAttached(WeakReference<DeckChildView> view, T item);
}
