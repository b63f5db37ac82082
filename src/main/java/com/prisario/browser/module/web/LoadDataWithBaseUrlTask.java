/*
 * Runnable that replays one WebView.loadDataWithBaseURL call with the five arguments captured at
 * construction. The base URL resolves relative links in the data, and the history URL is the entry
 * recorded in back history.
 */
package com.prisario.browser.module.web;

import android.webkit.WebView;

final class LoadDataWithBaseUrlTask implements Runnable {
   final PendingLoadQueue owner;
   final WebView webView;
   final String baseUrl;
   final String data;
   final String mimeType;
   final String encoding;
   final String historyUrl;

   LoadDataWithBaseUrlTask(PendingLoadQueue owner, WebView webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
      this.owner = owner;
      this.webView = webView;
      this.baseUrl = baseUrl;
      this.data = data;
      this.mimeType = mimeType;
      this.encoding = encoding;
      this.historyUrl = historyUrl;
   }

   @Override
   public final void run() {
      this.webView.loadDataWithBaseURL(this.baseUrl, this.data, this.mimeType, this.encoding, this.historyUrl);
   }
}
