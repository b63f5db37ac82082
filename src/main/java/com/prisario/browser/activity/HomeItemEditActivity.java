/*
 * Shows the stored home-page items in a vertical list where each row can be dragged by its handle
 * to reorder, edited in a title/address dialog, or deleted after confirmation. loadItems reads the
 * items on a worker thread, and postItems hands them to the adapter on the main thread. The
 * adapter keeps that list object itself, so swaps, in-place edits and removals all act on it
 * directly. Each successful reorder, edit or delete is also written through HomeItemManager and
 * sets RESULT_OK, so the calling screen can tell that something changed.
 */
package com.prisario.browser.activity;

import target.Target;

import android.annotation.SuppressLint;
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

import com.prisario.browser.activity.base.WebBaseActivity;

import engine.GlideException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import load.DataSource;
import data.HomeItemManager;

import entity.HomeItem;

import util.EditTextStyler;
import util.KeyboardUtil;
import util.TaskExecutor;
import util.ToastUtil;

import helper.ItemTouchCallback;
import helper.ItemTouchListener;
import helper.BrowserUtils;
import helper.ThemeHelper;

import dialog.DialogBuilder;

import request.RequestListener;

import secure.explorer.web.browser.R;

import skin.SkinManager;
import system.StatusBarUtil;
import core.ThreadUtil;
import core.TextUtil;
import color.ColorPalette;
import image.ImageLoader;

public class HomeItemEditActivity extends WebBaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Shared with every row holder: a touch-down on a row's drag handle starts the drag through
     * this helper instead of a long press.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Created in initViews before loadItems runs, so items posted from the worker thread find it
     * in place.
     */
    private ItemAdapter adapter;

    /**
     * Adapter updates must happen on the main thread, so the list is handed over through the
     * main-thread executor; the null check skips the update if no adapter exists yet.
     */
    private void postItems(final List<HomeItem> items) {
        TaskExecutor.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                if (adapter != null)
                    adapter.setItems(items);
            }
        });
    }

    /**
     * The list returned by the manager becomes the adapter's own list without a copy, so later
     * swaps and removals change that same object.
     */
    public void loadItems() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                postItems(HomeItemManager.getInstance().getItems());
            }
        });
    }

    private void showKeyboard(AppCompatEditText editText) {
        KeyboardUtil.showKeyboard(editText, this);
    }

    /**
     * Both fields are prefilled from the item. On confirm, an empty title shows title_invalid and
     * an empty address shows address_invalid, and no update is made in either case. Otherwise the
     * item is changed in place and then stored. A failed update restores the old values, so the
     * row keeps showing what is stored.
     */
    @SuppressLint("InflateParams")
    public void showEditDialog(final ItemViewHolder holder, final HomeItem item) {
        DialogBuilder.Builder dialogBuilder = BrowserUtils.createDialogBuilder(this);

        dialogBuilder.title = getString(R.string.edit);
        dialogBuilder.negativeText = getString(R.string.cancel);
        dialogBuilder.positiveText = getString(R.string.confirm);

        dialogBuilder.contentView = getLayoutInflater().inflate(R.layout.dialog_update_item_title_url, null);
        final AppCompatEditText titleEdit = dialogBuilder.contentView.findViewById(R.id.edit_title);
        final AppCompatEditText addressEdit = dialogBuilder.contentView.findViewById(R.id.edit_address);
        EditTextStyler.applyColor(titleEdit, ThemeHelper.getAccentColor(getResources()));
        EditTextStyler.applyColor(addressEdit, ThemeHelper.getAccentColor(getResources()));
        titleEdit.setText(item.getTitle());
        // Puts the cursor after the last character of the existing title, so typing appends to it.
        titleEdit.setSelection(item.getTitle().length());
        // Open the keyboard once the dialog has been laid out
        TaskExecutor.getInstance().postDelayed(() -> showKeyboard(titleEdit), 250L);
        addressEdit.setText(item.getUrl());

        // The keyboard was opened in code after a delay, so it is closed in code when the dialog
        // goes away by any route.
        dialogBuilder.onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtil.hideKeyboard(titleEdit, HomeItemEditActivity.this);
            }
        };

        dialogBuilder.positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String titleStr = TextUtil.getText(titleEdit);
                if (TextUtils.isEmpty(titleStr)) {
                    ToastUtil.show(HomeItemEditActivity.this, R.string.title_invalid);
                } else {
                    String addressStr = TextUtil.getText(addressEdit);
                    if (TextUtils.isEmpty(addressStr)) {
                        ToastUtil.show(HomeItemEditActivity.this, R.string.address_invalid);
                    } else {
                        // The adapter holds this same item object, so the old values are kept in
                        // case the store rejects the change and the in-memory copy has to be
                        // rolled back.
                        String oldTitle = item.getTitle();
                        String oldUrl = item.getUrl();
                        item.setTitle(titleStr);
                        item.setUrl(addressStr);
                        // Only a count above zero counts as success; zero or a negative count
                        // takes the rollback branch.
                        if (HomeItemManager.getInstance().update(item) > 0) {
                            dialog.dismiss();
                            // Redraws only this row, using the holder's current position in the
                            // adapter.
                            adapter.notifyItemChanged(holder.getAdapterPosition());
                            setResult(RESULT_OK);
                        } else {
                            item.setTitle(oldTitle);
                            item.setUrl(oldUrl);
                            ToastUtil.show(HomeItemEditActivity.this, R.string.add_home_failed);
                        }
                    }
                }
            }
        };

        SkinManager.getInstance().applySkin(dialogBuilder.contentView);
        DialogBuilder.show(this, dialogBuilder);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home_item_edit;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setLightStatusBar(true);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter must be attached before loadItems is called so postItems has a target.
        adapter = new ItemAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        ItemTouchCallback callback = new ItemTouchCallback(null, false);
        // Dragging starts only from the drag handle
        callback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        loadItems();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        SkinManager.getInstance().applyToolbarSkin(toolbar);
    }

    /**
     * Adapter for the rows that also takes drag moves through ItemTouchListener and writes each
     * new order to the store at once.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> implements ItemTouchListener {

        private final LayoutInflater inflater;
        private List<HomeItem> items;

        ItemAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.items = new ArrayList<>();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Moves with a negative or out-of-range index are ignored but still reported as
            // handled. For example, moving from 3 to 5 in a 4-item list changes nothing.
            if (items == null || fromPosition >= getItemCount() || toPosition >= getItemCount() || fromPosition <= -1 || toPosition <= -1) {
                return true;
            }
            // After the swap, every item's position is renumbered to its index before the whole
            // list is saved. For example, swapping 0 and 1 in [A,B,C] gives [B,A,C] with positions
            // 0, 1, 2.
            Collections.swap(items, fromPosition, toPosition);
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setPosition(i);
            }
            HomeItemManager.getInstance().updateOrder(items);
            setResult(RESULT_OK);
            return true;
        }

        /**
         * Returns the live list, not a copy; the delete path removes from it directly.
         */
        public List<HomeItem> getItems() {
            return items;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
            itemViewHolder.bindItem(items.get(i));
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.home_item_edit_layout, viewGroup, false);
            SkinManager.getInstance().applySkin(view);
            return new ItemViewHolder(view);
        }

        /**
         * Takes the given list by reference and redraws every row, because the old and new
         * contents are not compared.
         */
        public void setItems(List<HomeItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * One row: the drag handle, the edit and delete buttons, and the icon whose load result
     * decides whether a letter placeholder is shown.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener, View.OnClickListener, RequestListener<Drawable> {

        private final ImageView icon;
        private final TextView titleSimplify;
        private final TextView title;
        private final TextView description;
        /**
         * The item last bound to this holder; it changes as the holder is recycled.
         */
        private HomeItem item;

        @SuppressLint("ClickableViewAccessibility")
        ItemViewHolder(View itemView) {
            super(itemView);
            AppCompatImageView drag;
            AppCompatImageView edit;
            AppCompatImageView delete;
            drag = itemView.findViewById(R.id.item_drag);
            icon = itemView.findViewById(R.id.item_icon);
            titleSimplify = itemView.findViewById(R.id.item_title_simplify);
            title = itemView.findViewById(R.id.item_title);
            description = itemView.findViewById(R.id.item_des);
            edit = itemView.findViewById(R.id.item_edit);
            delete = itemView.findViewById(R.id.item_delete);
            drag.setOnTouchListener(this);
            edit.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Starting a drag while the list is laying out or animating is refused; returning
            // false leaves the touch for other handlers.
            if (recyclerView.isComputingLayout()) {
                return false;
            }
            if (recyclerView.getItemAnimator() != null && recyclerView.getItemAnimator().isRunning()) {
                return false;
            }
            // The drag begins on the first touch-down on the handle, with no long press needed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this);
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.item_edit) {
                showEditDialog(this, item);
            } else if (viewId == R.id.item_delete) {
                // Captures the item at click time, because the holder may be rebound to another
                // item while the confirmation dialog is open.
                final HomeItem deleteItem = item;
                DialogBuilder.Builder dialogBuilder = BrowserUtils.createDialogBuilder(HomeItemEditActivity.this);

                dialogBuilder.title = getString(R.string.delete);
                dialogBuilder.message = String.format(getString(R.string.delete_home_item), item.getTitle());
                dialogBuilder.negativeText = getString(R.string.cancel);
                dialogBuilder.positiveText = getString(R.string.confirm);

                dialogBuilder.positiveClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The stored delete runs on a worker thread, while the row is removed from
                        // the list and the list redrawn at once without waiting for it.
                        ThreadUtil.execute(new Runnable() {
                            @Override
                            public void run() {
                                HomeItemManager.getInstance().delete(deleteItem);
                            }
                        });
                        adapter.getItems().remove(deleteItem);
                        adapter.notifyDataSetChanged();
                        setResult(RESULT_OK);
                        // Leaves the screen once the last item has been deleted.
                        if (adapter.getItems().size() == 0) {
                            finish();
                        }
                    }
                };

                DialogBuilder.show(HomeItemEditActivity.this, dialogBuilder);
            }
        }

        /**
         * The icon URL is built from the item's key and URL, and this holder is passed as the load
         * listener so each outcome sets or clears the placeholder.
         */
        public void bindItem(HomeItem item) {
            this.item = item;
            String iconUrl = ImageLoader.buildIconUrl(item.getKey(), this.item.getUrl());
            ImageLoader.load(icon, iconUrl, this);
            title.setText(this.item.getTitle());
            description.setText(this.item.getUrl());
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // No icon: show the first letter of the title on a color picked from the item's text
            titleSimplify.setText(item != null ? item.getTitle().substring(0, 1) : "");
            // The palette index is the combined length of title and key modulo the palette size.
            // For example, title "News" plus key "ab" is 6 characters, which gives index 1 with a
            // 5-colour palette.
            int index = (item.getTitle() + item.getKey()).length() % ColorPalette.colors.length;
            icon.setBackgroundColor(ColorPalette.colors[index]);
            // Returning false lets the image loader carry on with its own failure handling.
            return false;
        }

        /**
         * A recycled row may still show the placeholder from an earlier item, so a successful load
         * clears the letter and the background colour.
         */
        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            titleSimplify.setText("");
            icon.setBackgroundColor(Color.TRANSPARENT);
            return false;
        }
    }
}
