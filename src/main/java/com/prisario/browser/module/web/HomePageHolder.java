/*
 * Binds one home page tile and turns its clicks, long clicks and touches into actions on the
 * shared HomePageDisplay. The display's needsRefresh flag picks the mode. When it is clear, a
 * click opens the tile's URL and bumps its visit count, and a long click calls enterEditMode. When
 * it is set, the remove button shows, clicking it deletes the tile, and a touch down starts a
 * drag. Database writes go to BackgroundExecutor tasks, while the in-memory list changes at once
 * on the main thread.
 */
package com.prisario.browser.module.web;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.browser.database.BackgroundExecutor;
import com.prisario.browser.entity.HomePageItem;
import com.prisario.browser.module.favicon.FaviconLoader;
import com.prisario.browser.module.theme.ThemeManager;

import secure.explorer.web.browser.R;
import yong.desk.weather.AdHelper;

final class HomePageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    final HomePageDisplay adapter;
    private ImageView icon;
    private TextView title;
    private ImageView removeButton;
    /**
     * Set by bind; the delete and count tasks read it from the holder, so a tile must be bound
     * before it is clicked.
     */
    HomePageItem entry;

    HomePageHolder(HomePageDisplay adapter, View v) {
        super(v);
        this.adapter = adapter;
        adapter.setRippleEffect(v);
        this.icon = (ImageView) v.findViewById(R.id.item_icon);
        this.title = (TextView) v.findViewById(R.id.item_title);
        this.removeButton = (ImageView) v.findViewById(R.id.item_remove);
        v.setOnLongClickListener(this);
        v.setOnClickListener(this);
        v.setOnTouchListener(this);
        this.removeButton.setOnClickListener(this);
    }

    final void bind(HomePageItem entry) {
        this.entry = entry;
        ThemeManager.getInstance().applyTheme(this.itemView);
        FaviconLoader.loadIcon(this.icon, entry);
        this.title.setText(this.entry.getTitle());
        // 0 is VISIBLE and 8 is GONE, so the remove button only takes up space while needsRefresh
        // is set.
        this.removeButton.setVisibility(this.adapter.needsRefresh ? 0 : 8);
    }

    @Override
    public final void onClick(View v) {
        if (v == this.removeButton) {
            // The delete task takes this.entry now, so a rebind before it runs does not change
            // the row it deletes.
            BackgroundExecutor.execute(new DeleteHomePageTask(this));
            // Adapter positions run two ahead of indices in items, so the tile at adapter position
            // 5 removes items[3].
            this.adapter.adapter.items.remove(getAdapterPosition() - 2);
            this.adapter.adapter.notifyDataSetChanged();
        } else if (!this.adapter.needsRefresh) {
            AdHelper.showOtherAd(this.adapter.activity);
            this.adapter.activity.loadUrl(this.entry.getUrl());
            this.entry.setCount(this.entry.getCount() + 1);
            BackgroundExecutor.execute(new UpdateHomePageCountTask(this));
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        if (this.adapter.needsRefresh) {
            return false;
        }
        this.adapter.enterEditMode();
        this.adapter.adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN in edit mode starts a drag; every other event passes through.
        if (!this.adapter.needsRefresh || event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        this.adapter.touchHelper.startDrag(this);
        return true;
    }
}
