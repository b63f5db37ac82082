/*
 * Writes the sort and count of every item in the display's list back to the home_page table,
 * matching rows by item id, off the main thread.
 */
package com.prisario.browser.module.web;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.HomePageItem;

import java.util.List;

final class SaveHomePageOrderTask implements Runnable {
    final HomePageTouchCallback callback;

    SaveHomePageOrderTask(HomePageTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        BrowserDatabase browserDatabase = BrowserDatabase.getInstance();
        List list = this.callback.adapter.adapter.items;
        SQLiteDatabase database = browserDatabase.openDatabase();
        try {
            // All updates share one transaction: endTransaction commits only after
            // setTransactionSuccessful, so an exception on any row rolls back every row written
            // before it.
            database.beginTransaction();
            ContentValues values = new ContentValues();
            for (HomePageItem item : (List<HomePageItem>) list) {
                // One ContentValues is reused for all rows, so it is cleared before each item's
                // two columns are put.
                values.clear();
                values.put("sort", Long.valueOf(item.getSort()));
                values.put("count", Integer.valueOf(item.getCount()));
                database.update("home_page", values, "_id = ?", new String[]{String.valueOf(item.getItemId())});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            browserDatabase.releaseCursor((Cursor) null);
        }
    }
}
