/*
 * Runnable that replays one WebView.loadUrl call with the URL and extra request headers captured
 * at construction. The headers map is kept by reference, not copied.
 */
package com.prisario.browser.module.web;

import android.webkit.WebView;

import java.util.Map;

final class LoadUrlTask implements Runnable {
   final PendingLoadQueue owner;
   final WebView webView;
   final String url;
   final Map headers;

   LoadUrlTask(PendingLoadQueue owner, WebView webView, String url, Map headers) {
      this.owner = owner;
      this.webView = webView;
      this.url = url;
      this.headers = headers;
   }

   @Override
   public final void run() {
      this.webView.loadUrl(this.url, this.headers);
   }
}
