/*
 * Singleton wrapper around the default SharedPreferences, with one getter/setter pair per browser
 * setting. Each setter writes through apply, so the value is visible in memory at once and saved
 * to disk in the background. The preferences are taken from App.instance when the singleton is
 * first created, so App.instance must be set before the first getInstance call. resetAll returns
 * some of the settings to their defaults.
 */
package com.prisario.browser.util;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.prisario.browser.activity.App;

import java.util.ArrayList;
import java.util.List;

public class SettingsManager {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	public static volatile SettingsManager instance;
	private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance);

	private SettingsManager() {
	}

	public static SettingsManager getInstance() {
		if (instance == null) {
			synchronized (SettingsManager.class) {
				if (instance == null) {
					instance = new SettingsManager();
				}
			}
		}

		return instance;
	}

	public final boolean isFullScreenState() {
		return this.prefs.getBoolean("prisario_is_full_sceen", false);
	}

	public final void setTextSize(int textSize) {
		this.prefs.edit().putInt("TextSize", textSize).apply();
	}

	public final void setDownloadPath(String downloadPath) {
		this.prefs.edit().putString("download", downloadPath).apply();
	}

	/**
	 * Stores the size followed by one indexed key per entry; a 3-item list writes DownloadListSize
	 * 3 and DownloadlistValue0 to DownloadlistValue2. Every element must be a non-null Long, or
	 * the unboxing cast throws. Entries from a longer earlier list stay stored, but
	 * getDownloadList reads only up to the stored size.
	 */
	public final void setDownloadList(List downloadList) {
		int size = downloadList.size();
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("DownloadListSize", size);

		for (int i = 0; i < downloadList.size(); ++i) {
			long t = (Long) downloadList.get(i);
			editor.putLong("DownloadlistValue" + i, t);
		}

		editor.apply();
	}

	public final void setNightMode(boolean nightMode) {
		this.prefs.edit().putBoolean("prisario_night", nightMode).apply();
	}

	/**
	 * Returns an empty list when no size is stored. Any indexed entry that is missing comes back
	 * as -1.
	 */
	public final List getDownloadList() {
		int size = this.prefs.getInt("DownloadListSize", 0);
		List downloadLis;
		if (size <= 0) {
			downloadLis = new ArrayList(0);
		} else {
			downloadLis = new ArrayList(size);

			for (int i = 0; i < size; ++i) {
				downloadLis.add(this.prefs.getLong("DownloadlistValue" + i, -1L));
			}
		}

		return downloadLis;
	}

	public final void setSearchEngine(int searchEngine) {
		this.prefs.edit().putInt("SearchEngine", searchEngine).apply();
	}

	public final void setWindowSlide(boolean windowSlide) {
		this.prefs.edit().putBoolean("WindowSlide", windowSlide).apply();
	}

	public final String getDownloadPath() {
		// The default is the name of the downloads directory, not a full path.
		return this.prefs.getString("download", Environment.DIRECTORY_DOWNLOADS);
	}

	public final void setLockWindowStyle(int style) {
		this.prefs.edit().putInt("LockWindowStyle", style).apply();
	}

	public final void setCache(boolean cache) {
		this.prefs.edit().putBoolean("Cache", cache).apply();
	}

	public final int getStyle() {
		return this.prefs.getInt("prisario_style", 0);
	}

	public final void setClickScrollType(int clickScrollType) {
		this.prefs.edit().putInt("ClickScrollType", clickScrollType).apply();
	}

	/**
	 * Stored as an int, 1 for true and 0 for false; isFlash treats a missing value as 1.
	 */
	public final void setFlash(boolean flash) {
		this.prefs.edit().putInt("Flash", flash ? 1 : 0).apply();
	}

	public final void setPassword(boolean password) {
		this.prefs.edit().putBoolean("PassWord", password).apply();
	}

	public final boolean isNightMode() {
		return this.prefs.getBoolean("prisario_night", false);
	}

	/**
	 * A missing value defaults to 2.
	 */
	public final int getTextSize() {
		return this.prefs.getInt("TextSize", 2);
	}

	public final void setJava(boolean setJava) {
		this.prefs.edit().putBoolean("Java", setJava).apply();
	}

	public final int getSearchEngine() {
		return this.prefs.getInt("SearchEngine", 0);
	}

	public final void setCookies(boolean cookies) {
		this.prefs.edit().putBoolean("Cookies", cookies).apply();
	}

	public final int getLockWindowStyle() {
		return this.prefs.getInt("LockWindowStyle", 0);
	}

	public final void setWindow(boolean window) {
		this.prefs.edit().putBoolean("Window", window).apply();
	}

	public final int getClickScrollType() {
		return this.prefs.getInt("ClickScrollType", 0);
	}

	public final void setResetTab(boolean resetTab) {
		this.prefs.edit().putBoolean("ResetTab", resetTab).apply();
	}

	public final void setShowImages(boolean showImages) {
		this.prefs.edit().putBoolean("prisario_pic", showImages).apply();
	}

	public final boolean isWindowSlide() {
		return this.prefs.getBoolean("WindowSlide", false);
	}

	public final void setTrace(boolean trace) {
		this.prefs.edit().putBoolean("prisario_trace", trace).apply();
	}

	public final boolean isCache() {
		return this.prefs.getBoolean("Cache", false);
	}

	public final void setClearSearchHistory(boolean clearSearchHistory) {
		this.prefs.edit().putBoolean("clear_search_history", clearSearchHistory).apply();
	}

	public final boolean isFlash() {
		return this.prefs.getInt("Flash", 1) == 1;
	}

	public final void setClearUserHistory(boolean clearUserHistory) {
		this.prefs.edit().putBoolean("clear_user_history", clearUserHistory).apply();
	}

	public final boolean isPassword() {
		return this.prefs.getBoolean("PassWord", true);
	}

	public final void setClearCookies(boolean clearCookies) {
		this.prefs.edit().putBoolean("clear_cookies", clearCookies).apply();
	}

	public final boolean isJava() {
		return this.prefs.getBoolean("Java", true);
	}

	public final void setClearCache(boolean clearCache) {
		this.prefs.edit().putBoolean("clear_cache", clearCache).apply();
	}

	public final boolean isCookies() {
		return this.prefs.getBoolean("Cookies", true);
	}

	public final void setFullScreen(boolean fullScreen) {
		this.prefs.edit().putBoolean("full_screen", fullScreen).apply();
	}

	public final boolean isWindow() {
		return this.prefs.getBoolean("Window", false);
	}

	public final void setFullScreenState(boolean fullScreenState) {
		this.prefs.edit().putBoolean("prisario_is_full_sceen", fullScreenState).apply();
	}

	public final boolean isResetTab() {
		return this.prefs.getBoolean("ResetTab", false);
	}

	public final boolean isShowImages() {
		return this.prefs.getBoolean("prisario_pic", true);
	}

	public final boolean isTrace() {
		return this.prefs.getBoolean("prisario_trace", false);
	}

	public final boolean isClearSearchHistory() {
		return this.prefs.getBoolean("clear_search_history", true);
	}

	public final boolean isClearUserHistory() {
		return this.prefs.getBoolean("clear_user_history", true);
	}

	public final boolean isClearCookies() {
		return this.prefs.getBoolean("clear_cookies", false);
	}

	public final boolean isClearCache() {
		return this.prefs.getBoolean("clear_cache", false);
	}

	/**
	 * Removes the general settings so their getters fall back to defaults. Night mode, style,
	 * image loading, trace, download path, both full-screen keys, the download list and saved tab
	 * URLs are left untouched.
	 */
	public final void resetAll() {
		this.prefs.edit().remove("TextSize").remove("SearchEngine").remove("LockWindowStyle").remove("ClickScrollType").remove("WindowSlide").remove("Cache").remove("Flash").remove("PassWord").remove("Java").remove("Cookies").remove("Window").remove("ResetTab").remove("clear_search_history").remove("clear_user_history").remove("clear_cookies").remove("clear_cache").apply();
	}

	/**
	 * Gives direct access for keys that have no wrapper method here.
	 */
	public final SharedPreferences getPreferences() {
		return this.prefs;
	}

	public final void clearTabUrls() {
		this.prefs.edit().remove("prisario_tab_urls").apply();
	}
}
