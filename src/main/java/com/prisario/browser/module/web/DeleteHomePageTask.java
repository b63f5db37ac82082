package com.prisario.browser.module.web;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.HomePageItem;

/**
 * Deletes the holder's current entry row from home_page off the main thread.
 */
final class DeleteHomePageTask implements Runnable {
    final HomePageHolder holder;

    DeleteHomePageTask(HomePageHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        BrowserDatabase browserDatabase = BrowserDatabase.getInstance();
        HomePageItem entry = this.holder.entry;
        SQLiteDatabase database = browserDatabase.openDatabase();
        try {
            // Failures are only printed; close runs in finally either way.
            database.delete("home_page", "_id = ?", new String[]{String.valueOf(entry.getItemId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            browserDatabase.releaseCursor((Cursor) null);
        }
    }
}
