/*
 * Writes one search history entry to the search_history table, meant to run off the calling
 * thread. It inserts a row; when the insert returns -1 it instead adds 1 to num and sets time on
 * the row whose url matches. Entries with an empty title are not written, and any exception is
 * printed and swallowed.
 */
package com.prisario.browser.activity.fragment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.SearchHistoryItem;

final class SearchHistorySaver implements Runnable {
    final SearchFragment fragment;
    final SearchHistoryItem item;

    SearchHistorySaver(SearchFragment searchFragment, SearchHistoryItem searchHistoryItem) {
        this.fragment = searchFragment;
        this.item = searchHistoryItem;
    }

    @Override
    public final void run() {
        BrowserDatabase browserDatabase = BrowserDatabase.getInstance();
        SearchHistoryItem searchHistoryItem = this.item;
        // The title is both the stored url value and the key of the update, so an empty one is
        // skipped.
        if (!TextUtils.isEmpty(searchHistoryItem.getTitle())) {
            SQLiteDatabase db = browserDatabase.openDatabase();
            try {
                ContentValues contentValues = new ContentValues();
                // Columns are filled crosswise: the query goes into title and the item's title
                // into url, and the update below matches on that url value.
                contentValues.put("title", searchHistoryItem.getQuery());
                contentValues.put("url", searchHistoryItem.getTitle());
                contentValues.put("time", Long.valueOf(searchHistoryItem.getTime()));
                contentValues.put("num", Integer.valueOf(searchHistoryItem.getCount()));
                // The insert fails for a url already stored; bump its count and time instead.
                if (db.insert("search_history", null, contentValues) == -1) {
                    String[] bindArgs = new String[]{String.valueOf(searchHistoryItem.getTime()), searchHistoryItem.getTitle()};
                    db.execSQL("UPDATE search_history set num = num + 1, time = ? where [url] = ?", bindArgs);
                }
            } catch (Exception e) {
                // A failed write only prints the trace; run returns normally and the caller is not
                // told.
                e.printStackTrace();
            } finally {
                browserDatabase.releaseCursor(null);
            }
        }
    }
}
