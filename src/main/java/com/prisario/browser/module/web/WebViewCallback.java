/*
 * Hooks for creating a tab's WebView in an activity and for receiving its load progress, title,
 * touch icon URL and favicon.
 */
package com.prisario.browser.module.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewCallback {
    WebView createWebView(Activity activity);
    void onProgressChanged(int progress);
    void onTitleReceived(String title);
    void onTouchIconUrlReceived(String iconUrl);
    void onFaviconReceived(Bitmap bitmap);
}
