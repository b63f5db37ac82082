/*
 * When run, writes one history row (title, URL, time) for a visited page; a URL that comes out
 * empty from UserHistoryItem.create is skipped.
 */
package com.prisario.browser.module.web;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.UserHistoryItem;

final class SaveHistoryTask implements Runnable
{
    private final String url;
    private final CustomWebView webView;
    private final String title;

    SaveHistoryTask(CustomWebView webView, String title, String url)
    {
        this.webView = webView;
        this.title = title;
        this.url = url;
    }

    @Override
    public final void run()
    {
        BrowserDatabase database = BrowserDatabase.getInstance();
        UserHistoryItem userHistoryItem = UserHistoryItem.create(title, url);
        if (TextUtils.isEmpty(userHistoryItem.getUrl())) {
            return;
        }

        SQLiteDatabase sqLiteDatabase = database.openDatabase();
        try
        {
            // insert or replace swaps in the new row only where a table constraint conflicts; SQL
            // errors are printed and dropped.
            sqLiteDatabase.execSQL("insert or replace into user_history ([title], [url], [time]) values (?, ?, ?)", new String[]{userHistoryItem.getTitle(), userHistoryItem.getUrl(), String.valueOf(userHistoryItem.getTime())});
        } catch (Exception exception)
        {
            exception.printStackTrace();
        } finally
        {
            // Runs whether or not the insert failed; no cursor was opened, so null is passed.
            database.releaseCursor((Cursor) null);
        }

    }
}
