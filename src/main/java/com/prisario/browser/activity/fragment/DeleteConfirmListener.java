/*
 * Handles the confirm button of the bookmark delete dialog. It deletes every bookmark in the
 * fragment's selectedItems from the bookmark table by id, all in one transaction, and then leaves
 * edit mode. If an exception occurs, it is printed and the transaction ends unmarked, so no rows
 * are deleted.
 */
package com.prisario.browser.activity.fragment;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.BookmarkItem;

import java.util.List;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final BookmarkFragment fragment;

    DeleteConfirmListener(BookmarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BrowserDatabase browserDatabase = BrowserDatabase.getInstance();
        List<BookmarkItem> items = fragment.selectedItems;
        // An empty selection skips the database but still exits edit mode below.
        if (!items.isEmpty()) {
            SQLiteDatabase db = browserDatabase.openDatabase();
            try {
                db.beginTransaction();
                for (BookmarkItem item : items) {
                    String[] whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(item.getId());
                    db.delete("bookmark", "_id = ?", whereArgs);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
                browserDatabase.releaseCursor(null);
            }
        }
        // exitEditMode clears selectedItems, so it must run after the loop has used them.
        fragment.exitEditMode();
    }
}
