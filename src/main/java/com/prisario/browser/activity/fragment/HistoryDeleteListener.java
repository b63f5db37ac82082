/*
 * Handles the confirm button of the history delete dialog by removing each selected entry from the
 * user_history table by id, then leaving edit mode.
 */
package com.prisario.browser.activity.fragment;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.UserHistoryItem;

import java.util.Iterator;
import java.util.List;

final class HistoryDeleteListener implements DialogInterface.OnClickListener {

 	final HistoryFragment fragment;

 	HistoryDeleteListener(HistoryFragment historyFragment) {
		this.fragment = historyFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		BrowserDatabase database = BrowserDatabase.getInstance();
		List list = this.fragment.selectedItems;
		// With nothing selected no database work is done, but edit mode is still exited below.
		if (!list.isEmpty()) {
			SQLiteDatabase db = database.openDatabase();
			try {
				db.beginTransaction();
				Iterator it = list.iterator();
				while (it.hasNext()) {
					db.delete("user_history", "_id = ?", new String[]{String.valueOf(((UserHistoryItem) it.next()).getId())});
				}
				// Marked successful only after every delete has run; if one throws, endTransaction
				// rolls all of them back.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
				}
				database.releaseCursor(null);
			}
		}
		this.fragment.exitEditMode();
	}
}
