/*
 * Lets the user reorder, edit and delete the home-page items in a vertical list. loadItems reads
 * the items from DataManager inside BackgroundTask and hands them through ThreadPool.post to the
 * adapter, which holds that same list. Dragging from a row's handle swaps entries and saves the
 * new order. The edit dialog changes the title and URL in place. The delete dialog removes an item
 * and finishes the activity once the list is empty. AppConfig's home-editing flag stays set from
 * initView until onDestroy, and every change calls setResult(RESULT_OK) so the caller can tell
 * that something changed.
 */
package com.prisario.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b3.LoadedResource;

import com.bumptech.glide.load.DataSource;
import com.prisario.common.activity.base.WebBaseActivity;

import d2.BackgroundTask;
import d2.EditTextUtils;

import d5.HomeItem;

import h5.DialogFactory;
import h5.DragCallback;
import h5.ItemTouchAdapter;
import h5.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import m2.ThemeManager;

import m6.TextStyleUtils;
import m6.ToastUtils;
import m6.KeyboardUtils;
import m6.ThreadPool;

import a5.DataManager;

import l5.PlaceholderColors;

import f5.ImageLoader;

import q6.DialogUtils;
import q6.DialogUtils.DialogParams;

import r3.RequestListener;

import s3.ImageTarget;

import secure.explorer.web.browser.R;

import w1.AppConfig;

public class HomeItemEditActivity extends WebBaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Created in initView and read by the view holders' click and touch listeners, so it must
     * exist before any row is bound.
     */
    private ItemAdapter adapter;
    /**
     * Attached to recyclerView in initView; rows start drags through it from their handle.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home_item_edit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Paired with the reset in onDestroy, so the flag is true for as long as this screen
        // exists.
        AppConfig.setHomeEditing(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ItemAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        // Long-press dragging is turned off, so a drag starts only when the handle is pressed, as
        // handled in ItemViewHolder.onTouch.
        DragCallback dragCallback = new DragCallback(null, false);
        dragCallback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Called last, after the adapter is set, so the list that arrives has an adapter to land
        // in.
        loadItems();
    }

    @Override
    protected void onDestroy() {
        AppConfig.setHomeEditing(false);
        super.onDestroy();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
    }

    /**
     * Posts the update through ThreadPool rather than calling the adapter from the background
     * task. The null check skips the update if no adapter exists yet.
     */
    private void updateItems(final List<HomeItem> items) {
        ThreadPool.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.setItems(items);
                }
            }
        });
    }

    /**
     * The list returned by DataManager is passed on as is, and the adapter keeps that reference.
     * Later swaps and removals therefore change that same list object.
     */
    public void loadItems() {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                updateItems(DataManager.getInstance().getHomeItems());
            }
        });
    }

    @SuppressLint("InflateParams")
    public void showEditDialog(final ItemViewHolder holder, final HomeItem homeItem) {
        DialogParams dialogParams = DialogFactory.createDialogParams(this);
        dialogParams.title = getString(R.string.edit);
        dialogParams.negativeText = getString(R.string.cancel);
        dialogParams.positiveText = getString(R.string.confirm);
        dialogParams.contentView = getLayoutInflater().inflate(R.layout.dialog_update_item_title_url, null);
        final AppCompatEditText titleEdit = (AppCompatEditText) dialogParams.contentView.findViewById(R.id.edit_title);
        final AppCompatEditText addressEdit = (AppCompatEditText) dialogParams.contentView.findViewById(R.id.edit_address);

        TextStyleUtils.applyTint(titleEdit, ViewUtils.getThemeColor(getResources()));
        TextStyleUtils.applyTint(addressEdit, ViewUtils.getThemeColor(getResources()));

        titleEdit.setText(homeItem.getTitle());
        // Puts the cursor after the last character of the title, for example at 4 for "News".
        titleEdit.setSelection(homeItem.getTitle().length());
        KeyboardUtils.showKeyboard(titleEdit, this);

        addressEdit.setText(homeItem.getUrl());
        // Hides the keyboard opened above however the dialog closes, whether by confirm, cancel or
        // outside touch.
        dialogParams.onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideKeyboard(titleEdit, HomeItemEditActivity.this);
            }
        };
        dialogParams.onPositiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newTitle = EditTextUtils.getText(titleEdit);
                // An empty title shows a toast and returns before dismiss, so the item and storage
                // stay unchanged. The address check below works the same way.
                if (TextUtils.isEmpty(newTitle)) {
                    ToastUtils.show(HomeItemEditActivity.this, R.string.title_invalid);
                    return;
                }
                String newAddress = EditTextUtils.getText(addressEdit);
                if (TextUtils.isEmpty(newAddress)) {
                    ToastUtils.show(HomeItemEditActivity.this, R.string.address_invalid);
                    return;
                }
                dialog.dismiss();
                homeItem.setTitle(newTitle);
                homeItem.setUrl(newAddress);
                DataManager.getInstance().updateHomeItem(homeItem);
                // Uses the holder's current adapter position rather than a stored one, so the
                // right row is refreshed even after drags have moved it.
                adapter.notifyItemChanged(holder.getAdapterPosition());
                setResult(Activity.RESULT_OK);
            }
        };
        ThemeManager.getInstance().applyViewTheme(dialogParams.contentView);
        DialogUtils.showDialog(this, dialogParams);
    }

    /**
     * Starts with an empty list so the first layout pass sees zero rows until setItems supplies
     * the loaded ones.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> implements ItemTouchAdapter {
        private final LayoutInflater inflater;
        private List<HomeItem> items;

        ItemAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.items = new ArrayList<>();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Both positions must lie in 0..count-1. Out-of-range moves change nothing, yet still
            // return true.
            if (items != null && fromPosition < getItemCount() && toPosition < getItemCount() && fromPosition > -1 && toPosition > -1) {
                // For example, with [A, B, C] and a move from 0 to 1, the list becomes [B, A, C].
                // The loop below then sets B=0, A=1, C=2, so every stored index matches its list
                // position before the whole order is saved.
                Collections.swap(items, fromPosition, toPosition);
                // Renumber every item and persist the new order
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setIndex(i);
                }
                DataManager.getInstance().saveHomeItemOrder(items);
                setResult(Activity.RESULT_OK);
            }
            return true;
        }

        public List<HomeItem> getItems() {
            return items;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.home_item_edit_layout, viewGroup, false);
            ThemeManager.getInstance().applyViewTheme(view);
            return new ItemViewHolder(view);
        }

        /**
         * Stores the given reference without copying, so removals made through getItems act on
         * this same list.
         */
        public void setItems(List<HomeItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list from setItems counts as zero rows instead of throwing.
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Binds one home item to a row. It handles the drag handle's touch, the edit and delete
     * buttons, and the icon load callbacks that choose between the loaded icon and a letter
     * placeholder.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener, View.OnClickListener, RequestListener<Drawable> {

        private final ImageView icon;
        private final TextView titleSimplify;
        private final TextView title;
        private final TextView description;
        /**
         * Set in bind and read by the click handler and the icon callbacks, so it always refers to
         * the item this row shows now.
         */
        private HomeItem item;

        @SuppressLint("ClickableViewAccessibility")
        ItemViewHolder(View itemView) {
            super(itemView);
            ImageView drag = (AppCompatImageView) itemView.findViewById(R.id.item_drag);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            titleSimplify = (TextView) itemView.findViewById(R.id.item_title_simplify);
            title = (TextView) itemView.findViewById(R.id.item_title);
            description = (TextView) itemView.findViewById(R.id.item_des);
            ImageView edit = (AppCompatImageView) itemView.findViewById(R.id.item_edit);
            ImageView delete = (AppCompatImageView) itemView.findViewById(R.id.item_delete);
            drag.setOnTouchListener(this);
            edit.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @Override
        public boolean onLoadFailed(LoadedResource e, Object model, ImageTarget<Drawable> target, boolean isFirstResource) {
            // No icon: show the first letter of the title on a color picked from the item's text
            titleSimplify.setText(item != null ? item.getTitle().substring(0, 1) : "");
            // The color index is the length of title plus icon path, modulo the palette size. For
            // example, "News" with a 10-character path gives 14 % COLORS.length. A null path joins
            // as the text "null".
            icon.setBackgroundColor(PlaceholderColors.COLORS[(item.getTitle() + item.getIconPath()).length() % PlaceholderColors.COLORS.length]);
            return false;
        }

        /**
         * Loads the icon with this holder as listener, so one of the two callbacks either sets the
         * letter placeholder or clears it once the load ends.
         */
        public void bind(HomeItem items) {
            this.item = items;
            String url = ImageLoader.getIconUrl(this.item.getIconPath(), this.item.getUrl());
            ImageLoader.loadIcon(icon, url, this);
            title.setText(this.item.getTitle());
            description.setText(this.item.getUrl());
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, ImageTarget<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Clears the letter and color that an earlier failed load may have left on this
            // recycled row.
            titleSimplify.setText("");
            icon.setBackgroundColor(Color.TRANSPARENT);
            return false;
        }

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.item_edit) {
                showEditDialog(this, item);
            } else if (i == R.id.item_delete) {
                // Captured now so that the confirm callback removes the item shown when the dialog
                // opened, even if this holder is bound to another item in between.
                final HomeItem deleteItem = item;
                DialogParams dialogParams = DialogFactory.createDialogParams(HomeItemEditActivity.this);
                dialogParams.title = getString(R.string.delete);
                dialogParams.message = String.format(getString(R.string.delete_home_item), item.getTitle());
                dialogParams.negativeText = getString(R.string.cancel);
                dialogParams.positiveText = getString(R.string.confirm);
                dialogParams.onPositiveClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Deletion is saved in the background while the row is removed from the
                        // adapter's list at once on this thread.
                        BackgroundTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                DataManager.getInstance().deleteHomeItem(deleteItem);
                            }
                        });
                        adapter.getItems().remove(deleteItem);
                        adapter.notifyDataSetChanged();
                        setResult(Activity.RESULT_OK);
                        // Once the last item is removed there is nothing left to edit, so the
                        // screen closes.
                        if (adapter.getItems().size() == 0) {
                            HomeItemEditActivity.this.finish();
                        }
                    }
                };
                DialogUtils.showDialog(HomeItemEditActivity.this, dialogParams);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Pressing the drag handle starts moving the item once the list is idle
            if (!recyclerView.isComputingLayout() && (recyclerView.getItemAnimator() == null || !recyclerView.getItemAnimator().isRunning())) {
                // Only the initial press starts a drag, and returning true claims that press.
                // Other events, or a busy list, return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.B(this);
                    return true;
                }
            }
            return false;
        }
    }

}
