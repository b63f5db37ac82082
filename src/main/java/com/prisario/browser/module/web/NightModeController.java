/*
 * Keeps a night-mode flag, which starts true and is changed only by setNightMode, and restyles the
 * window of the activity hosting a CustomWebView. From API 23 each apply method replaces the whole
 * system UI mask: the night style drops the light status bar flag that the day style sets, and
 * both keep the fullscreen layout. Either method then posts a redraw of the view. The view's
 * context must be an Activity, or the cast fails.
 */
package com.prisario.browser.module.web;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public final class NightModeController implements NightModeListener {
    private boolean nightMode = true;

    @Override
    public final void applyNightStyle(CustomWebView webView) {
        if (Build.VERSION.SDK_INT >= 23) {
            ((Activity) webView.getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        webView.postInvalidate();
    }

    @Override
    public final void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    public final boolean isNightMode() {
        return nightMode;
    }

    @Override
    public final void applyDayStyle(CustomWebView webView) {
        if (Build.VERSION.SDK_INT >= 23) {
            ((Activity) webView.getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        webView.postInvalidate();
    }
}
