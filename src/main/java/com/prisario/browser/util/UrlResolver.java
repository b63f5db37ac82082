/*
 * Turns typed address-bar text into a URL to load. Text that already has a scheme has that scheme
 * lower-cased. A bare web address gets a scheme added. Anything else becomes a search-engine query
 * built from the saved engine index.
 */
package com.prisario.browser.util;

import android.net.Uri;
import android.util.Patterns;
import android.webkit.URLUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlResolver {
	/**
	 * Group 1 is the prefix: http, https, file or content followed by "://"; inline, data, about
	 * or javascript followed by ":"; or any text up to an "@" that comes after a colon. Group 2 is
	 * the rest of the text.
	 */
	private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file|content)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

	public static String resolveUrl(String url) {
		return resolveUrl(url, true);
	}

	/**
	 * With returnSearchUrl false, text that is neither a URL nor a bare address is returned
	 * trimmed but otherwise unchanged.
	 */
	public static String resolveUrl(String url, boolean returnSearchUrl) {
		url = url.trim();
		boolean hasSpace = url.indexOf(' ') != -1;
		Matcher m = URL_PATTERN.matcher(url);
		String searchUrl;
		String intScheme;
		int engine;
		if (m.matches()) {
			// lower-case the scheme and keep the rest as typed
			searchUrl = m.group(1);
			intScheme = searchUrl.toLowerCase();
			if (!intScheme.equals(searchUrl)) {
				url = intScheme + m.group(2);
			}

			// Spaces are escaped as %20 only when the whole text still matches a web URL;
			// otherwise they are left in place.
			if (hasSpace && Patterns.WEB_URL.matcher(url).matches()) {
				url = url.replace(" ", "%20");
			}
		} else if (!hasSpace && Patterns.WEB_URL.matcher(url).matches()) {
			url = URLUtil.guessUrl(url);
		} else if (returnSearchUrl) {
			engine = SettingsManager.getInstance().getSearchEngine();
			searchUrl = "";

			// An unknown engine index falls to the default case, the same as index 0.
			switch (engine) {
				case 0:
				default:
					intScheme = "https://www.google.com/search?q=";
					break;
				case 1:
					intScheme = "http://www.bing.com/search?q=";
					break;
				case 2:
					intScheme = "http://search.yahoo.com/search?p=";
					break;
				case 3:
					intScheme = "https://startpage.com/do/m/mobilesearch?language=english&query=";
					break;
				case 4:
					intScheme = "https://duckduckgo.com/?q=";
					break;
				case 5:
					intScheme = "http://www.baidu.com/s?wd=";
					break;
				case 6:
					intScheme = "http://yandex.ru/yandsearch?lr=21411&text=";
					break;
				case 7:
					intScheme = "https://duckduckgo.com/lite/?q=";
					break;
			}

			// The query is percent-encoded, so "red apples" is appended as "red%20apples".
			url = searchUrl + intScheme + Uri.encode(url);
		}

		return url;
	}
}
