/*
 * Carries the per-tab WebView settings read from SettingsManager, plus cookie and one-time setup
 * helpers. create copies the saved image, JavaScript, window, plugin, password and text size
 * choices along with the incognito flag, and the getters hand them to whoever sets up the view.
 * The initialized flag is static, so every instance in the process shares it.
 */
package com.prisario.browser.module.web;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import com.prisario.browser.util.SettingsManager;

public final class WebSettingsParams {
    private static boolean initialized = false;
    private boolean desktopMode;
    private boolean incognito;
    private boolean supportMultipleWindows;
    /**
     * These two defaults only hold for instances not made by create, which overwrites both.
     */
    private boolean javaScriptEnabled = true;
    private boolean loadImages;
    private int textSizeLevel = 2;
    private boolean savePassword;
    private boolean pluginsEnabled;
    private String userAgent;

    public static WebSettingsParams create(boolean incognito) {
        WebSettingsParams params = new WebSettingsParams();
        SettingsManager settings = SettingsManager.getInstance();
        params.loadImages = settings.isShowImages();
        // create always starts in mobile mode.
        params.desktopMode = false;
        params.javaScriptEnabled = settings.isJava();
        params.supportMultipleWindows = settings.isWindow();
        params.pluginsEnabled = settings.isFlash();
        params.savePassword = settings.isPassword();
        params.textSizeLevel = settings.getTextSize();
        params.incognito = incognito;
        return params;
    }

    public static void setAcceptCookies(Context context, boolean accept) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Creates the CookieSyncManager for the context before changing the process-wide
        // CookieManager's accept setting.
        CookieSyncManager.createInstance(context);
        cookieManager.setAcceptCookie(accept);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void markInitialized() {
        initialized = true;
    }

    /**
     * Levels run from 0 to 4, largest to smallest text; level 2 and any value outside 0 to 4 give
     * NORMAL.
     */
    public final WebSettings.TextSize getTextSize() {
        if (this.textSizeLevel == 0) {
            return WebSettings.TextSize.LARGEST;
        }
        if (this.textSizeLevel == 1) {
            return WebSettings.TextSize.LARGER;
        }
        if (this.textSizeLevel == 3) {
            return WebSettings.TextSize.SMALLER;
        }
        if (this.textSizeLevel == 4) {
            return WebSettings.TextSize.SMALLEST;
        }
        return WebSettings.TextSize.NORMAL;
    }

    /**
     * Same scale as getTextSize, as a percent zoom: level 0 gives 200, 1 gives 150, 3 gives 75, 4
     * gives 50, and anything else 100.
     */
    public final int getTextZoom() {
        if (this.textSizeLevel == 0) {
            return 200;
        }
        if (this.textSizeLevel == 1) {
            return 150;
        }
        if (this.textSizeLevel == 3) {
            return 75;
        }
        if (this.textSizeLevel == 4) {
            return 50;
        }
        return 100;
    }

    public final boolean isJavaScriptEnabled() {
        return this.javaScriptEnabled;
    }

    public final int getTextSizeLevel() {
        return this.textSizeLevel;
    }

    public final boolean isSupportMultipleWindows() {
        return this.supportMultipleWindows;
    }

    public final String getUserAgent() {
        return this.userAgent;
    }

    public final boolean isDesktopMode() {
        return this.desktopMode;
    }

    public final boolean isLoadImages() {
        return this.loadImages;
    }

    public final boolean isSavePassword() {
        return this.savePassword;
    }

    public final boolean isPluginsEnabled() {
        return this.pluginsEnabled;
    }

    public final boolean isIncognito() {
        return this.incognito;
    }
}
