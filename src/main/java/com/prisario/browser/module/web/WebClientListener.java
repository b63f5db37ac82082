/*
 * Callbacks for URL overrides, finished page loads and load errors of a WebView.
 */
package com.prisario.browser.module.web;

import android.webkit.WebView;

public interface WebClientListener {
    void onUrlOverride(String url);
    void onPageLoaded(WebView view, String url);
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
