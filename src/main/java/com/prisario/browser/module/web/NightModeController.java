package com.prisario.browser.module.web;

import android.app.Activity;
import android.os.Build;

public final class NightModeController implements NightModeListener {
    private boolean enabled = true;

    @Override
    public final void onPageStarted(CustomWebView webView) {
        if (Build.VERSION.SDK_INT >= 23) {
            ((Activity) webView.getContext()).getWindow().getDecorView().setSystemUiVisibility(1024);
        }
        webView.postInvalidate();
    }

    @Override
    public final void onLoadingChanged(boolean loading) {
        enabled = loading;
    }

    @Override
    public final boolean isLoading() {
        return enabled;
    }

    @Override
    public final void onPageFinished(CustomWebView webView) {
        if (Build.VERSION.SDK_INT >= 23) {
            ((Activity) webView.getContext()).getWindow().getDecorView().setSystemUiVisibility(9216);
        }
        webView.postInvalidate();
    }
}
