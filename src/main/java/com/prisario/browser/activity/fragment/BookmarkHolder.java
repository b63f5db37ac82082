/*
 * One row of the bookmark list. It shows a title and URL, plus a checkbox in edit mode or a drag
 * handle otherwise, and it handles taps. It reads editMode, selectedItems, adapter, recyclerView
 * and itemTouchHelper directly from its BookmarkFragment, so selection changes made here reach the
 * fragment's select-all box and delete action. Outside edit mode, a tap opens the bookmark's URL
 * in ActivityMain, and a touch-down on the handle starts a drag.
 */
package com.prisario.browser.activity.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.entity.BookmarkItem;
import com.prisario.browser.module.theme.ThemeManager;

import java.util.List;

import secure.explorer.web.browser.R;

final class BookmarkHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    private AppCompatCheckBox checkBox;
    private ImageView dragView;
    private TextView titleView;
    private TextView descView;
    /**
     * The item last bound; the click and checkbox handlers act on it.
     */
    private BookmarkItem bookmark;
    final BookmarkFragment fragment;

    public BookmarkHolder(BookmarkFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        this.checkBox = (AppCompatCheckBox) view.findViewById(R.id.item_check);
        this.dragView = (ImageView) view.findViewById(R.id.item_drag);
        this.titleView = (TextView) view.findViewById(R.id.item_title);
        this.descView = (TextView) view.findViewById(R.id.item_des);

        view.setOnClickListener(this);
        this.checkBox.setOnCheckedChangeListener(this);
    }

    @SuppressLint("SetTextI18n")
    public final void bind(BookmarkItem item) {

        ThemeManager.getInstance().applyTheme(itemView);
        ThemeManager.getInstance().styleCheckBox(fragment.activity, checkBox);
        this.bookmark = item;
        // Exactly one of the checkbox and the drag handle is visible at a time.
        this.checkBox.setVisibility(fragment.editMode ? View.VISIBLE : View.GONE);
        this.dragView.setVisibility(!fragment.editMode ? View.VISIBLE : View.GONE);
        this.dragView.setOnTouchListener(this);
        // The checkbox state is synced only in edit mode, since the box is hidden otherwise.
        if (fragment.editMode) {
            this.checkBox.setChecked(fragment.selectedItems.contains(item));
        }
        // Titles and URLs longer than this resource value are cut to it. For example, with a value
        // of 30, a 45-character title shows only its first 30 characters.
        final int restrict = fragment.activity.getResources().getInteger(R.integer.restrict);
        if (item.getTitle().length() > restrict) {
            this.titleView.setText(item.getTitle().substring(0, restrict));
        } else {
            this.titleView.setText(item.getTitle());
        }
        if (item.getUrl().length() > restrict) {
            this.descView.setText(item.getUrl().substring(0, restrict));
        } else {
            this.descView.setText(item.getUrl());
        }
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only direct taps on the checkbox change the selection. The toggle in onClick and
        // setChecked in bind are not presses, so they skip this branch and no item is added twice.
        if (buttonView.isPressed()) {
            List items = fragment.adapter.getItems();
            if (isChecked) {
                fragment.selectedItems.add(this.bookmark);
            } else {
                fragment.selectedItems.remove(this.bookmark);
            }
            // Keeps select-all in step: it is ticked only when the selection covers every row.
            fragment.setSelectAll(fragment.selectedItems.containsAll(items));
        }
    }

    public final void onClick(View v) {
        List items = fragment.adapter.getItems();
        if (fragment.editMode) {
            // In edit mode the whole row acts as the checkbox, and the selection is updated here
            // rather than in onCheckedChanged.
            this.checkBox.setChecked(!this.checkBox.isChecked());
            if (this.checkBox.isChecked()) {
                fragment.selectedItems.add(this.bookmark);
            } else {
                fragment.selectedItems.remove(this.bookmark);
            }
            fragment.setSelectAll(fragment.selectedItems.containsAll(items));
            return;
        }
        // Reads the item before leaving the menu, then loads its URL. The fragment's activity must
        // be an ActivityMain for the cast to succeed.
        BookmarkItem item = (BookmarkItem) items.get(getAdapterPosition());
        fragment.activity.onBackPressed();
        ((ActivityMain) fragment.activity).loadUrl(item.getUrl());
    }

    public final boolean onTouch(View v, MotionEvent event) {
        // Only an ACTION_DOWN on the handle can start a drag, and only when both preceding
        // list checks pass. Other touches return false and stay unconsumed.
        if (fragment.recyclerView.isComputingLayout() || fragment.recyclerView.getItemAnimator().isRunning() || event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Consumes the touch-down once the drag has been started.
        fragment.itemTouchHelper.startDrag(this);
        return true;
    }
}
