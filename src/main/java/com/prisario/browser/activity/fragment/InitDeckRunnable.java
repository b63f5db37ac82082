/*
 * Scrolls the fragment's deck to TabManager's current index; IncognitoTabFragment posts it from
 * initViews.
 */
package com.prisario.browser.activity.fragment;

final class InitDeckRunnable implements Runnable {
    final IncognitoTabFragment fragment;

    InitDeckRunnable(IncognitoTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.deckView.scrollToPosition(this.fragment.webManager.getCurrentIndex());
    }
}
