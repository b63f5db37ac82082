package com.prisario.browser.activity.fragment;

/**
 * Scrolls the deck to the index TabManager reports as current.
 */
final class InitDeckRunnable implements Runnable {
    final NormalTabFragment2 fragment;

    InitDeckRunnable(NormalTabFragment2 normalTabFragment2) {
        this.fragment = normalTabFragment2;
    }

    @Override
    public final void run() {
        this.fragment.deckView.scrollToPosition(this.fragment.webManager.getCurrentIndex());
    }
}
