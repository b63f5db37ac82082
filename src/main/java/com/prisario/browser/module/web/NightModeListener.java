package com.prisario.browser.module.web;

/**
 * Holds the night mode state of a CustomWebView and applies the night or day style to it.
 */
public interface NightModeListener {
    boolean isNightMode();
    void setNightMode(boolean nightMode);
    void applyNightStyle(CustomWebView view);
    void applyDayStyle(CustomWebView view);
}
