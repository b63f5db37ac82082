/*
 * Reads home-page entries kept in SharedPreferences as numbered keys, with a size entry for each
 * of the name, path and counter lists, and clears those numbered keys. loadHomePages builds the
 * three lists separately, then pairs them by index into HomePageItem objects.
 */
package com.prisario.browser.database;

import android.content.SharedPreferences;

import com.prisario.browser.entity.HomePageItem;
import com.prisario.browser.util.SettingsManager;

import java.util.ArrayList;
import java.util.List;

final class HomePagePrefs {
	
	/**
	 * Returns null when the name-list size key is missing, so an absence of stored entries can be
	 * told apart from a stored list that is empty.
	 */
	static List loadHomePages() {
		SharedPreferences preferences = SettingsManager.getInstance().getPreferences();
		if (!preferences.contains("HomePageNameListSize"))
			return null;
		int nameSize = preferences.getInt("HomePageNameListSize", 0);
		List nameValues = new ArrayList<>(nameSize);
		for (int i = 0; i < nameSize; i++) {
			nameValues.add(preferences.getString("HomePageNamelistValue" + i, null));
		}
		List pathValues = loadHomePagePaths(preferences);
		List counterValues = loadHomePageCounters(preferences);
		// Pairs entries only up to the shortest list; for example, 3 names, 2 paths and 3 counters
		// give at most 2 items.
		nameSize = Math.min(Math.min(nameValues.size(), pathValues.size()), counterValues.size());
		List homePageItems = new ArrayList<>(nameSize);
		for (int i = 0; i < nameSize; i++) {
			String path = (String) pathValues.get(i);
			// Entries whose path is null or the literal text "null" are dropped, so the result can
			// be shorter than the paired size.
			if (path == null || "null".equals(path))
				continue;
			HomePageItem homePageItem = new HomePageItem();
			homePageItem.setTitle((String) nameValues.get(i));
			homePageItem.setUrl((String) pathValues.get(i));
			homePageItem.setCount((Integer) counterValues.get(i));
			homePageItems.add(homePageItem);
		}
		return homePageItems;
	}

	private static List loadHomePagePaths(SharedPreferences sp) {
		int size = sp.getInt("HomePagePathListSize", 0);
		List list = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			list.add(sp.getString("HomePagePathlistValue" + i, null));
		}
		return list;
	}
	
	private static List loadHomePageCounters(SharedPreferences sp) {
		int size = sp.getInt("HomePageNameCounterSize", 0);
		List list = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			// Missing counter keys read as 0, and the values come back boxed as Integer, matching
			// the cast in loadHomePages.
			list.add(sp.getInt("HomePageNameCounterValue" + i, 0));
		}
		return list;
	}
	
	/**
	 * Reads each size before removing the numbered keys, also removing the icon list, and applies
	 * all removals in one edit.
	 */
	public static void clearHomePagePrefs() {
		SharedPreferences preferences = SettingsManager.getInstance().getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		int nameSize = preferences.getInt("HomePageNameListSize", 0);
		for (int i = 0; i < nameSize; i++) {
			editor.remove("HomePageNamelistValue" + i);
		}
		int pathSize = preferences.getInt("HomePagePathListSize", 0);
		for (int i = 0; i < pathSize; i++) {
			editor.remove("HomePagePathlistValue" + i);
		}
		int iconSize = preferences.getInt("HomePageIconListSize", 0);
		for (int i = 0; i < iconSize; i++) {
			editor.remove("HomePageIconlistValue" + i);
		}
		int counterSize = preferences.getInt("HomePageNameCounterSize", 0);
		for (int i = 0; i < counterSize; i++) {
			editor.remove("HomePageNameCounterValue" + i);
		}
		editor.apply();
	}

}
