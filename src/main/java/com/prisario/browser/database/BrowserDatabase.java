/*
 * Stores and reads bookmarks, user history, search history and home-page entries in one SQLite
 * database reached through a single shared instance. Every public operation calls openDatabase
 * first and releaseCursor in its finally block, so a reference count tracks how many operations
 * are in flight. The connection is opened when that count rises from zero and closed when it falls
 * back to zero. Read methods turn cursor rows into item objects, and failures are printed and
 * turned into an empty list, false, -1 or a failure message id.
 */
package com.prisario.browser.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisario.browser.activity.App;
import com.prisario.browser.entity.BookmarkItem;
import com.prisario.browser.entity.HomePageItem;
import com.prisario.browser.entity.UserHistoryItem;
import com.lb.library.DbUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import secure.explorer.web.browser.R;

public class BrowserDatabase {

	private final BrowserDbHelper helper;
	/**
	 * Number of openDatabase calls not yet balanced by releaseCursor; the shared connection is
	 * open only while this is above zero.
	 */
	private AtomicInteger referenceCount;
	private static BrowserDatabase instance;
	/**
	 * Shared connection, replaced on each open from a zero count and closed when the count drops
	 * back to zero.
	 */
	private SQLiteDatabase database;

	private BrowserDatabase() {
		referenceCount = new AtomicInteger();
		helper = new BrowserDbHelper(App.instance);
	}

	/**
	 * Creates the instance lazily; the second null check inside the lock stops two threads that
	 * both saw null from each building one.
	 */
	public static BrowserDatabase getInstance() {
		if (instance == null) {
			synchronized (BrowserDatabase.class) {
				if (instance == null)
					instance = new BrowserDatabase();
			}
		}
		return instance;
	}

	/**
	 * Returns a string resource id rather than a boolean, so callers can show the outcome; a blank
	 * url skips the database entirely and reports failure.
	 */
	public int addBookmark(final BookmarkItem bookmarkItem) {
		int resultMsg = R.string.add_bookmark_failed;
		if (!TextUtils.isEmpty(bookmarkItem.getUrl())) {
			SQLiteDatabase database = openDatabase();
			Cursor cursor = null;
			try {
				// Puts the new bookmark after the highest existing sort value; on an empty table
				// max() is NULL, so sort keeps whatever the cursor yields for that column.
				cursor = database.rawQuery("select max(sort)+1 from bookmark", null);
				int sort = 0;
				if (cursor != null && cursor.moveToFirst())
					sort = cursor.getInt(0);
				database.execSQL("insert into bookmark ([title], [url], [sort]) values (?, ?, ?)",
						new String[] { bookmarkItem.getTitle(), bookmarkItem.getUrl(), String.valueOf(sort) });
				resultMsg = R.string.add_bookmark_success;
			} catch (SQLException ex) {
				ex.printStackTrace();
				resultMsg = R.string.add_bookmark_exist;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				releaseCursor(cursor);
			}
		}
		return resultMsg;
	}

	/**
	 * Returns the number of home_page rows whose url matches, or -1 if the update throws.
	 */
	public int updateHomePageImage(String url, String imageUrl) {
		SQLiteDatabase database = openDatabase();
		try {
			ContentValues values = new ContentValues();
			// A null image url is stored as an empty string, so the column is never written as
			// NULL here.
			values.put("image_url", imageUrl == null ? "" : imageUrl);
			return database.update("home_page", values, "url = ?", new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// No cursor is involved; the call only balances the reference count taken by
			// openDatabase.
			releaseCursor(null);
		}
		return -1;
	}

	// Closes the cursor; the database itself is closed only when the last user releases it.
	public synchronized void releaseCursor(Cursor cursor) {
		// The thread that brings the count to zero closes the connection along with its cursor;
		// other threads close only their cursor.
		if (referenceCount.decrementAndGet() == 0) {
			DbUtils.close(cursor, database);
		} else {
			DbUtils.close(cursor, null);
		}
	}

	/**
	 * Returns true only when the insert succeeds, and then writes the newest _id back into the
	 * item.
	 */
	public boolean addHomePage(HomePageItem homePageItem) {
		Cursor cursor = null;
		SQLiteDatabase database = openDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("title", homePageItem.getTitle());
			values.put("url", homePageItem.getUrl());
			values.put("count", homePageItem.getCount());
			// The insertion time serves as the sort key, so among entries with equal count
			// getHomePages lists the older one first.
			values.put("sort", System.currentTimeMillis());
			values.put("image_url", homePageItem.getImageUrl());
			long rowId = database.insert("home_page", null, values);
			// insert reports failure as -1 instead of throwing; the early return still runs the
			// finally block, so the count is released.
			if (-1 == rowId) {
				return false;
			}
			// Reads max(_id) after inserting on the assumption that the new row has the highest
			// id.
			cursor = database.rawQuery("select max(_id) from home_page", null);
			if (cursor != null && cursor.moveToFirst())
				homePageItem.setItemId(cursor.getInt(0));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseCursor(cursor);
		}
		return false;
	}

	// Opens the database for the first user; every call must be paired with releaseCursor.
	public synchronized SQLiteDatabase openDatabase() {
		if (referenceCount.incrementAndGet() == 1)
			database = helper.getWritableDatabase();
		return database;
	}
	
	/**
	 * Newest first by time; columns are read by index in the order of the select list.
	 */
	public List getUserHistory() {
		List list;
		Cursor cursor = null;
		SQLiteDatabase database = openDatabase();
		try {
			cursor = database.rawQuery("select [_id], [title], [url], [time] from user_history order by [time] desc", null);
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<>(cursor.getCount());
				do {
					UserHistoryItem userHistoryItem = new UserHistoryItem();
					userHistoryItem.setId(cursor.getInt(0));
					userHistoryItem.setTitle(cursor.getString(1));
					userHistoryItem.setUrl(cursor.getString(2));
					userHistoryItem.setTime(cursor.getLong(3));
					list.add(userHistoryItem);
				} while (cursor.moveToNext());
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseCursor(cursor);
		}
		// Reached when the table is empty or the query throws, so callers always get a list and
		// never null.
		return new ArrayList<>(0);
	}
	
	public List getSearchHistory() {
		List list;
		Cursor cursor = null;
		SQLiteDatabase database = openDatabase();
		try {
			// Rows are ordered by time and then by num, and only the url column is returned.
			cursor = database.rawQuery("select [url] from search_history order by [time] desc,[num] desc", null);
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<>(cursor.getCount());
				do {
					String text = cursor.getString(0);
					// Empty strings are skipped and do not count toward the limit; the list stops
					// at 500 non-empty entries.
					if(!TextUtils.isEmpty(text)) {
						list.add(text);
						if(list.size() >= 500)
							break;
					}
				} while (cursor.moveToNext());
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseCursor(cursor);
		}
		return new ArrayList<>(0);
	}
	
	public void clearSearchHistory() {
		SQLiteDatabase database = openDatabase();
		try {
			database.delete("search_history", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseCursor(null);
		}
	}

	public List getBookmarks() {
		List list;
		Cursor cursor = null;
		SQLiteDatabase database = openDatabase();
		try {
			// Highest sort first, so the bookmark added most recently by addBookmark comes first.
			cursor = database.rawQuery("select [_id], [title], [url], [sort] from bookmark order by sort desc", null);
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<>(cursor.getCount());
				do {
					BookmarkItem bookmarkItem = new BookmarkItem();
					bookmarkItem.setId(cursor.getInt(0));
					bookmarkItem.setTitle(cursor.getString(1));
					bookmarkItem.setUrl(cursor.getString(2));
					bookmarkItem.setSort(cursor.getInt(3));
					list.add(bookmarkItem);
				} while (cursor.moveToNext());
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseCursor(cursor);
		}
		return new ArrayList<>(0);
	}

	public List getHomePages() {
		List list;
		Cursor cursor = null;
		SQLiteDatabase database = openDatabase();
		try {
			// Ordered by count, highest first; ties fall back to insertion time, oldest first.
			cursor = database.rawQuery("select [_id], [title], [url], [count], [sort], [image_url] from home_page order by [count] desc, [sort] asc", null);
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<>(cursor.getCount());
				do {
					HomePageItem homePageItem = new HomePageItem();
					homePageItem.setItemId(cursor.getInt(0));
					homePageItem.setTitle(cursor.getString(1));
					homePageItem.setUrl(cursor.getString(2));
					homePageItem.setCount(cursor.getInt(3));
					homePageItem.setSort(cursor.getLong(4));
					homePageItem.setImageUrl(cursor.getString(5));
					list.add(homePageItem);
				} while (cursor.moveToNext());
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseCursor(cursor);
		}
		return new ArrayList<>(0);
	}

}
