/*
 * When run, reapplies the web view's settings, built from SettingsManager's current trace setting.
 */
package com.prisario.browser.module.web;

import com.prisario.browser.util.SettingsManager;

final class WebViewConfigTask implements Runnable
{
    private final CustomWebView webView;

    WebViewConfigTask(CustomWebView webView)
    {
        this.webView = webView;
    }

    @Override
    public final void run()
    {
        webView.applySettings(WebSettingsParams.create(SettingsManager.getInstance().isTrace()));
    }
}
