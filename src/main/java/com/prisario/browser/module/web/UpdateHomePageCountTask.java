package com.prisario.browser.module.web;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.HomePageItem;

/**
 * Writes the entry's in-memory count to its home_page row, keyed by id.
 */
final class UpdateHomePageCountTask implements Runnable {
    final HomePageItem entry;

    UpdateHomePageCountTask(HomePageHolder holder) {
        this.entry = holder.entry;
    }

    @Override
    public final void run() {
        BrowserDatabase browserDatabase = BrowserDatabase.getInstance();
        // The entry is taken when the task is made, but its count is read when the task runs, so
        // the stored count is whatever it holds at that moment.
        SQLiteDatabase database = browserDatabase.openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("count", Integer.valueOf(this.entry.getCount()));
            database.update("home_page", values, "_id = ?", new String[]{String.valueOf(this.entry.getItemId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            browserDatabase.releaseCursor((Cursor) null);
        }
    }
}
