/*
 * When run, reapplies the web view's settings, built from the incognito flag of its current
 * settings.
 */
package com.prisario.browser.module.web;

final class WebViewSettingsTask implements Runnable
{
    private final CustomWebView webView;

    WebViewSettingsTask(CustomWebView webView)
    {
        this.webView = webView;
    }

    @Override
    public final void run()
    {
        webView.applySettings(WebSettingsParams.create(webView.settingsParams.isIncognito()));
    }
}
