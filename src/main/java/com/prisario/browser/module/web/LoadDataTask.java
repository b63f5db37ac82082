/*
 * Runnable that replays one WebView.loadData call with the data, MIME type and encoding captured
 * at construction. The PendingLoadQueue reference is stored, but run does not use it.
 */
package com.prisario.browser.module.web;

import android.webkit.WebView;

final class LoadDataTask implements Runnable {
   final PendingLoadQueue owner;
   final WebView webView;
   final String data;
   final String mimeType;
   final String encoding;

   LoadDataTask(PendingLoadQueue owner, WebView webView, String data, String mimeType, String encoding) {
      this.owner = owner;
      this.webView = webView;
      this.data = data;
      this.mimeType = mimeType;
      this.encoding = encoding;
   }

   @Override
   public final void run() {
      this.webView.loadData(this.data, this.mimeType, this.encoding);
   }
}
