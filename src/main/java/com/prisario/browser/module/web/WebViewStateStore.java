/*
 * Saves the URLs of non-incognito tabs to private preferences and reopens them on a cold start,
 * but only while the reset-tab setting is on; with the setting off, restoring wipes what is
 * stored.
 */
package com.prisario.browser.module.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.browser.util.SettingsManager;

public final class WebViewStateStore {
    private SharedPreferences prefs;

    public WebViewStateStore(Context context) {
        this.prefs = context.getSharedPreferences("web_view_state", Context.MODE_PRIVATE);
    }

    public final void clearState() {
        this.prefs.edit().clear().apply();
    }

    public final void saveTabs(TabManager tabs) {
        if (SettingsManager.getInstance().isResetTab()) {
            SharedPreferences.Editor edit = this.prefs.edit();
            int size = 0;
            int i = 0;
            while (i < tabs.getTabCount()) {
                CustomWebView tab = tabs.getTab(i);
                if (tab == null || !tab.settingsParams.isIncognito()) {
                    // keys stay contiguous so restoreTabs can read 0..size-1
                    String key = "KEY_VALUE_" + size;
                    // Recycled tabs are stored as null, which restoring turns into a blank home
                    // tab, or, for the first entry, leaves the current tab as it is.
                    String url = (tab == null || tab.isRecycled()) ? null : tab.getUrl();
                    edit.putString(key, url);
                    size++;
                }
                i++;
            }
            // E.g. tabs [normal A, incognito B, normal C] store KEY_VALUE_0 = A, KEY_VALUE_1 = C
            // and KEY_SIZE = 2.
            edit.putInt("KEY_SIZE", size);
            edit.apply();
        }
    }

    public final void restoreTabs(TabManager tabs) {
        if (!SettingsManager.getInstance().isResetTab()) {
            clearState();
        } else {
            int size = this.prefs.getInt("KEY_SIZE", 0);
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    String string = this.prefs.getString("KEY_VALUE_" + i, null);
                    if (string != null) {
                        // The first URL loads into the current tab, and each later one into a new
                        // tab.
                        tabs.loadUrlInTab(string, i != 0);
                    } else if (i != 0) {
                        tabs.newTab(false);
                    }
                }
            }
        }
    }
}
