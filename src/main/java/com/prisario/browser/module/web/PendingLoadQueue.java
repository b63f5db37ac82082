/*
 * Holds page loads back until the queue is flushed. Each load method wraps its request in a task
 * and adds it to a list, and flush runs that list once, in order. state goes from 0 to 1 when the
 * first CustomWebView load starts the home page, and to 2 after flush, which isReady reports.
 */
package com.prisario.browser.module.web;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PendingLoadQueue {
    private int state = 0;
    private List pending;

    private void enqueue(Runnable runnable) {
        if (pending == null) {
            pending = new ArrayList();
        }
        pending.add(runnable);
    }

    public final void flush() {
        if (state != 2) {
            state = 2;
            if (pending != null) {
                // Removing from the front keeps first-in, first-out order, and a task enqueued
                // during the loop also runs because pending is still the same list.
                while (!pending.isEmpty()) {
                    ((Runnable) pending.remove(0)).run();
                }
                pending = null;
            }
        }
    }

    public final void loadData(WebView webView, String data, String mimeType, String encoding) {
        enqueue(new LoadDataTask(this, webView, data, mimeType, encoding));
    }

    public final void loadDataWithBaseURL(WebView webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        enqueue(new LoadDataWithBaseUrlTask(this, webView, baseUrl, data, mimeType, encoding, historyUrl));
    }

    public final void loadUrl(WebView webView, String url, Map extraHeaders) {
        enqueue(new LoadUrlTask(this, webView, url, extraHeaders));
    }

    public final void loadUrl(CustomWebView webView, String url) {
        if (state == 0) {
            state = 1;
            webView.loadHomePage();
            if ("file:///android_asset/home/home_page.html".equals(url)) {
                return;
            }
        }
        enqueue(new UrlLoadTask(this, webView, url));
    }

    public final boolean isReady() {
        return state == 2;
    }
}
