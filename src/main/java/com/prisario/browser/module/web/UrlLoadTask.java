/*
 * Queued by PendingLoadQueue; when run, it loads the stored URL into the CustomWebView.
 */
package com.prisario.browser.module.web;

final class UrlLoadTask implements Runnable {
    private final CustomWebView webView;
    private final String url;
    private final PendingLoadQueue queue;

    UrlLoadTask(PendingLoadQueue queue, CustomWebView webView, String url) {
        this.queue = queue;
        this.webView = webView;
        this.url = url;
    }

    public final void run() {
        webView.loadUrl(url);
    }
}
