/*
 * Tracks a tab's URL, title, load progress and icon URLs, treating the local home page asset
 * specially. setUrl stores the URL and then resets progress and title, while setUrlQuietly only
 * stores it. setUrl to the home page sets progress to 100 with an empty title, and setProgress is
 * ignored there.
 */
package com.prisario.browser.module.web;

import android.util.Log;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import com.lb.library.Logger;

public final class WebViewParams {
    private int progress;
    private String originalUrl;
    private String iconUrl;
    private String title = "";
    private String url = "";

    private boolean isHomePage() {
        return "file:///android_asset/home/home_page.html".equals(this.url);
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setProgress(int progress) {
        if (!isHomePage()) {
            this.progress = progress;
        }
    }

    /**
     * A null list or current item changes nothing; otherwise setUrl runs first and its progress of
     * 10 is then raised to 100.
     */
    public final void syncHistory(WebBackForwardList history) {
        WebHistoryItem item = null;
        if (history != null) {
            item = history.getCurrentItem();
        }
        if (item != null) {
            setUrl(item.getUrl());
            this.progress = 100;
        }
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setTitle(String title) {
        if (Logger.enabled) {
            Log.e("WebViewParams", "setTitle:" + title);
        }
        // A null title, any title while on the home page, and the home page URL or marker name all
        // become empty.
        if (title == null || isHomePage() || "file:///android_asset/home/home_page.html".equals(title)
                || "prisario_home_page".equals(title)) {
            this.title = "";
        } else {
            this.title = title;
        }
    }

    public final int getProgress() {
        return this.progress;
    }

    public final void setUrl(String url) {
        if (Logger.enabled) {
            Log.e("WebViewParams", "setUrl:" + url);
        }
        this.url = url;
        if (url == null || isHomePage()) {
            this.progress = 100;
            this.title = "";
            return;
        }
        // A non-home URL starts at progress 10 and uses the URL itself as the title until a real
        // title is set.
        setProgress(10);
        setTitle(url);
    }

    public final void setUrlQuietly(String url) {
        this.url = url;
    }
}
