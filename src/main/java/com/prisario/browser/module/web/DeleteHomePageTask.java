package com.prisario.browser.module.web;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.HomePageItem;

/**
 * Deletes the row of the entry the holder showed when the task was made from home_page off the
 * main thread.
 */
final class DeleteHomePageTask implements Runnable {
    final HomePageItem entry;

    DeleteHomePageTask(HomePageHolder holder) {
        this.entry = holder.entry;
    }

    @Override
    public final void run() {
        BrowserDatabase browserDatabase = BrowserDatabase.getInstance();
        SQLiteDatabase database = browserDatabase.openDatabase();
        try {
            // Failures are only printed; close runs in finally either way.
            database.delete("home_page", "_id = ?", new String[]{String.valueOf(this.entry.getItemId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            browserDatabase.releaseCursor((Cursor) null);
        }
    }
}
