package com.prisario.browser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.browser.entity.BookmarkItem;
import com.prisario.browser.entity.HomePageItem;
import com.lb.library.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the browser tables. On first creation the data of the older stores is moved in: the
 * history and search history databases, the home pages kept in preferences and the bookmark text
 * files. The url columns are unique, which the callers' "exists" and "insert or replace" handling
 * relies on.
 */
public final class BrowserDbHelper extends SQLiteOpenHelper {

	/**
	 * The tiles a new install starts with: the sites whose icons ship in the assets.
	 */
	private static final String[][] DEFAULT_HOME_PAGES = { { "Google", "https://www.google.com" },
			{ "Facebook", "https://www.facebook.com" }, { "Amazon", "https://www.amazon.com" },
			{ "Twitter", "https://twitter.com" }, { "YouTube", "https://www.youtube.com" } };

	private final Context context;

	public BrowserDbHelper(Context context) {
		super(context, "browser.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT UNIQUE, sort INTEGER)");
		db.execSQL("CREATE TABLE home_page (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT UNIQUE, count INTEGER, sort INTEGER, image_url TEXT)");
		db.execSQL("CREATE TABLE user_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT UNIQUE, time INTEGER)");
		db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT UNIQUE, time INTEGER, num INTEGER)");
		importLegacyHistory(db, "historyManager", "history", "user_history");
		importLegacyHistory(db, "searchHistoryManager", "searchHistory", "search_history");
		importLegacyHomePages(db);
		importLegacyBookmarks(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Copies the rows of an old history database, oldest first, then deletes that database.
	 */
	private void importLegacyHistory(SQLiteDatabase db, String name, String table, String target) {
		if (!context.getDatabasePath(name).exists())
			return;
		SQLiteOpenHelper legacy = "history".equals(table) ? new HistoryDbHelper(context) : new SearchHistoryDbHelper(context);
		SQLiteDatabase legacyDb = null;
		Cursor cursor = null;
		try {
			legacyDb = legacy.getReadableDatabase();
			cursor = legacyDb.query(table, new String[] { "title", "url", "time", "num" }, null, null, null, null, "time asc");
			ContentValues values = new ContentValues();
			while (cursor.moveToNext()) {
				values.clear();
				values.put("title", cursor.getString(0));
				values.put("url", cursor.getString(1));
				values.put("time", cursor.getLong(2));
				if ("search_history".equals(target))
					values.put("num", cursor.getLong(3));
				db.insertWithOnConflict(target, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			DbUtils.close(cursor, legacyDb);
		}
		context.deleteDatabase(name);
	}

	private void importLegacyHomePages(SQLiteDatabase db) {
		List homePages = HomePagePrefs.loadHomePages();
		if (homePages == null) {
			homePages = new ArrayList();
			for (String[] page : DEFAULT_HOME_PAGES) {
				HomePageItem item = new HomePageItem();
				item.setTitle(page[0]);
				item.setUrl(page[1]);
				homePages.add(item);
			}
		}
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		for (int i = 0; i < homePages.size(); i++) {
			HomePageItem item = (HomePageItem) homePages.get(i);
			values.clear();
			values.put("title", item.getTitle());
			values.put("url", item.getUrl());
			values.put("count", item.getCount());
			values.put("sort", now + i);
			db.insertWithOnConflict("home_page", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
		HomePagePrefs.clearHomePagePrefs();
	}

	/**
	 * The first line of the files ends up on top, since bookmarks list by sort descending.
	 */
	private void importLegacyBookmarks(SQLiteDatabase db) {
		LegacyBookmarkReader reader = new LegacyBookmarkReader(context);
		List bookmarks = reader.readLegacyBookmarks();
		if (bookmarks == null)
			return;
		ContentValues values = new ContentValues();
		for (int i = 0; i < bookmarks.size(); i++) {
			BookmarkItem item = (BookmarkItem) bookmarks.get(i);
			values.clear();
			values.put("title", item.getTitle());
			values.put("url", item.getUrl());
			values.put("sort", bookmarks.size() - i);
			db.insertWithOnConflict("bookmark", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
		reader.deleteLegacyFiles();
	}

}
