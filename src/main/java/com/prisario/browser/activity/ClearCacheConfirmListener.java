/*
 * Confirm handler of the clear-data screen that reads its four checkboxes. For each one that is
 * checked, it clears search history, the browsing history table or cookies, or sends the
 * clear-cache broadcast. The success toast shows in every case, even with nothing checked.
 */
package com.prisario.browser.activity;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.browser.database.BrowserDatabase;
import com.lb.library.ToastUtil;

import secure.explorer.web.browser.R;

final class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final ActivityClearCache activity;

    ClearCacheConfirmListener(ActivityClearCache activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity.searchHistoryBox.isChecked()) {
            BrowserDatabase.getInstance().clearSearchHistory();
        }
        if (activity.browserHistoryBox.isChecked()) {
            BrowserDatabase db =  BrowserDatabase.getInstance();
            SQLiteDatabase database = db.openDatabase();
            try {
                // A null selection and null arguments delete every row in user_history. An
                // exception is printed and swallowed, so the success toast still follows.
                database.delete("user_history", null, null);
            } catch (Exception pe) {
                pe.printStackTrace();
            } finally {
                db.releaseCursor(null);
            }
        }
        if (activity.cookiesBox.isChecked()) {
            ActivityClearCache.clearCookies(activity);
        }
        if (activity.cacheBox.isChecked()) {
            ActivityClearCache.sendClearCacheBroadcast(activity);
        }
        ToastUtil.show(activity, R.string.clear_data_succeed);
    }
}
