/*
 * When run, repaints a CustomWebView for the current theme. The background takes the theme's
 * alternate color, and the night-mode listener then applies the night or day style, depending on
 * whether night mode is on.
 */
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
        if (webView.nightModeListener.isNightMode()) {
            webView.getUrl();
            webView.nightModeListener.applyNightStyle(webView);
        } else {
            webView.getUrl();
            webView.nightModeListener.applyDayStyle(webView);
        }
    }
}
