/*
 * Told when back/forward availability changes or when the set of tabs changes.
 */
package com.prisario.browser.module.web;

public abstract interface NavigationListener {
    void onNavigationStateChanged(boolean canGoBack, boolean canGoForward);

    void onTabsChanged();
}
