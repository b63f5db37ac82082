/*
 * Feeds bookmark rows to a RecyclerView and saves drag reordering. Each row is a BookmarkHolder
 * bound to the BookmarkItem at its position. The list comes from setItems and is shared with the
 * fragment through getItems. When a move is reported, two entries are swapped in memory and every
 * item gets a new descending sort value. All of those values are then written to the bookmark
 * table in one transaction.
 */
package com.prisario.browser.activity.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.BookmarkItem;
import com.prisario.browser.util.ItemMoveListener;

import java.util.Collections;
import java.util.List;

import secure.explorer.web.browser.R;

final class BookmarkAdapter extends RecyclerView.Adapter implements ItemMoveListener {
    private LayoutInflater inflater;
    final BookmarkFragment fragment;
    /**
     * Raw list of BookmarkItem. It is null until setItems is first called, and getItemCount treats
     * that as zero rows.
     */
    private List items;

    public BookmarkAdapter(BookmarkFragment fragment, LayoutInflater inflater) {
        this.fragment = fragment;
        this.inflater = inflater;
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookmarkHolder(fragment, inflater.inflate(R.layout.item_bookmark, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BookmarkHolder) holder).bind((BookmarkItem) this.items.get(position));
    }

    public final void setItems(List items) { // 设置书签中的所有条目
        this.items = items;
        notifyDataSetChanged();
    }

    public final List getItems() {
        return this.items;
    }

    @Override
    public final void onItemMoved(int fromPosition, int toPosition) {
        // A missing list or any out-of-range or negative position leaves both the list and the
        // database untouched.
        if (items != null && fromPosition < getItemCount() && toPosition < getItemCount() && fromPosition >= 0
                && toPosition >= 0) {
            // Exchanges the two entries rather than shifting the ones between them.
            Collections.swap(this.items, fromPosition, toPosition);
            // Renumbers from the top down. With 3 items, positions 0, 1 and 2 get sort 3, 2 and 1,
            // so a higher sort means nearer the top.
            int i = 0;
            while (i < items.size()) {
                ((BookmarkItem) this.items.get(i)).setSort(this.items.size() - i);
                i++;
            }
            // Rewrites the sort of every row, not just the two swapped ones, because the whole
            // sequence was renumbered above.
            BrowserDatabase browserDatabase = BrowserDatabase.getInstance();
            List list = this.items;
            SQLiteDatabase db = browserDatabase.openDatabase();
            try {
                db.beginTransaction();
                for (Object bookmark : list) {
                    String[] bindArgs = new String[2];
                    bindArgs[0] = String.valueOf(((BookmarkItem) bookmark).getSort());
                    bindArgs[1] = String.valueOf(((BookmarkItem) bookmark).getId());
                    db.execSQL("update bookmark set [sort]= ? where [_id] = ?", bindArgs);
                }
                // Reached only if every update ran. After an exception, endTransaction rolls the
                // whole batch back, so the table keeps its previous order for all rows.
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
    }

}
