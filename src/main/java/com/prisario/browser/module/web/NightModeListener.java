package com.prisario.browser.module.web;

/**
 * Receives loading state and page start and finish for a CustomWebView.
 */
public interface NightModeListener {
    boolean isLoading();
    void onLoadingChanged(boolean loading);
    void onPageStarted(CustomWebView view);
    void onPageFinished(CustomWebView view);
}
