package com.prisario.browser.activity.fragment;

import com.prisario.browser.module.web.CustomWebView;
import com.prisario.stackview.views.DeckCallback;
import com.prisario.stackview.views.DeckChildView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Connects deck card events to IncognitoTabFragment's tab list and to TabManager.
 */
final class DeckCallbacks implements DeckCallback {
    final IncognitoTabFragment fragment;

    DeckCallbacks(IncognitoTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final ArrayList getTabList() {
        return this.fragment.webViews;
    }

    /**
     * On a tap, dismisses the parent dialog, then hands the tapped tab to switchToTab.
     */
    @Override
    public final void onCardSelected(Object card) {
        CustomWebView customWebView = (CustomWebView) card;
        android.support.v4.app.DialogFragment parentDialog = (android.support.v4.app.DialogFragment) this.fragment.getParentFragment();
        parentDialog.dismiss();
        this.fragment.webManager.switchToTab(customWebView);
    }

    /**
     * The card at position is removed first so the size checks below see only the remaining tabs. The
     * current tab is read before removeTabAndReplace runs. Its second argument is true only when
     * the last incognito card is gone, and in that case the parent dialog is dismissed with
     * no relayout.
     */
    @Override
    public final void onCardRemoved(Object card, int position) {
        CustomWebView customWebView = (CustomWebView) card;
        this.fragment.webViews.remove(position);
        CustomWebView previousTab = this.fragment.webManager.getCurrentTab();
        this.fragment.webManager.removeTabAndReplace(customWebView, this.fragment.webViews.size() == 0);
        if (this.fragment.webViews.size() <= 0) {
            android.support.v4.app.DialogFragment parentDialog = (android.support.v4.app.DialogFragment) this.fragment.getParentFragment();
            parentDialog.dismiss();
            return;
        }
        if (customWebView.equals(previousTab)) {
            // When the removed tab was the current one, the tab now at position takes over, or the tab at
            // position - 1 if the removed tab was last. Removing index 2 of 3 leaves size 2, so get(1) is
            // used.
            if (position == this.fragment.webViews.size()) {
                this.fragment.webManager.switchToTab((CustomWebView) this.fragment.webViews.get(position - 1));
            } else {
                this.fragment.webManager.switchToTab((CustomWebView) this.fragment.webViews.get(position));
            }
        }
        this.fragment.deckView.notifyDataSetChanged();
        CustomWebView currentTab = this.fragment.webManager.getCurrentTab();
        this.fragment.updateTabView(currentTab, (DeckChildView) this.fragment.deckView.getChildViewMap().get(currentTab));
    }

    @Override
    public final void onCardViewAttached(WeakReference weakReference, Object card) {
        CustomWebView customWebView = (CustomWebView) card;
        this.fragment.updateTabView(customWebView, (DeckChildView) weakReference.get());
    }
}
