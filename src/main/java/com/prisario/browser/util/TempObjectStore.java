/*
 * Static map for passing an object between two points by key. take removes the entry, so each
 * value is returned once, and an absent key gives null.
 */
package com.prisario.browser.util;

import java.util.HashMap;
import java.util.Map;

public final class TempObjectStore {
	private static final Map store = new HashMap();

	public static Object take(String key) {
		return TempObjectStore.store.remove(key);
	}

	public static void put(String key, Object value) {
		TempObjectStore.store.put(key, value);
	}
}
