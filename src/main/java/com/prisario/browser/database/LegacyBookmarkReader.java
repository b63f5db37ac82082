package com.prisario.browser.database;

import android.content.Context;

import com.prisario.browser.entity.BookmarkItem;
import com.lb.library.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads bookmarks kept as plain text in two files under the app files directory.
 */
public final class LegacyBookmarkReader {
	
	private Context context;
	
	public LegacyBookmarkReader(Context context) {
		this.context = context;
	}

	/**
	 * Returns null if either file is missing or reading fails, so the files are kept. Otherwise
	 * returns a list that stops at the shorter file.
	 */
	public List readLegacyBookmarks() {
		File filesDir = context.getFilesDir();
		File bmFile = new File(filesDir, "bookmarks");
		if (!bmFile.exists())
			return null;
		File bmUrlFile = new File(filesDir, "bookurl");
		if (!bmUrlFile.exists())
			return null;
		List<BookmarkItem> list = new ArrayList<>();
		BufferedReader bmFileReader = null;
		BufferedReader bmUrlFileReader = null;
		try {
			bmFileReader = new BufferedReader(new FileReader(bmFile));
			bmUrlFileReader = new BufferedReader(new FileReader(bmUrlFile));
			String title;
			String url;
			// Titles and urls are stored line by line in two parallel files
			while ((title = bmFileReader.readLine()) != null && (url = bmUrlFileReader.readLine()) != null) {
				BookmarkItem bookmarkItem = new BookmarkItem();
				bookmarkItem.setTitle(title);
				bookmarkItem.setUrl(url);
				list.add(bookmarkItem);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			IoUtils.closeQuietly(bmFileReader);
			IoUtils.closeQuietly(bmUrlFileReader);
		}
		return list;
	}

	/**
	 * Removes both files. A file that is already missing is simply not deleted, and nothing is
	 * thrown for it.
	 */
	public void deleteLegacyFiles() {
		try {
			File filesDir = context.getFilesDir();
			new File(filesDir, "bookmarks").delete();
			new File(filesDir, "bookurl").delete();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
