package com.prisario.browser.module.web;

import com.prisario.browser.module.theme.ThemeManager;

final class ScreenModeTask implements Runnable
{
    private final CustomWebView webView;

    ScreenModeTask(CustomWebView webView)
    {
        this.webView = webView;
    }

    @Override
    public final void run()
    {
        webView.setBackgroundColor(ThemeManager.getInstance().getAltBackgroundColor());
        if (webView.pageStateListener.isLoading()) {
            webView.getUrl();
            webView.pageStateListener.onPageStarted(webView);
        } else {
            webView.getUrl();
            webView.pageStateListener.onPageFinished(webView);
        }
    }
}
