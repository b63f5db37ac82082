package com.prisario.browser.module.theme;

/**
 * Called by ThemeManager.setNightMode for each registered listener, after the new mode has been
 * stored.
 */
public interface ThemeListener {

    void onThemeChanged();
}
