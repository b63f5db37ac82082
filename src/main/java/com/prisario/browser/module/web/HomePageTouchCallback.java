/*
 * Lets the home page grid reorder tiles by dragging and saves the new order once a drag ends.
 * Drags start only when HomePageHolder calls startDrag, because long-press dragging and swiping
 * are both turned off. Each onMove swaps items in the display's adapter and sets moved. clearView
 * ends the drag, resets the flag and queues SaveHomePageOrderTask, so a drag with many moves
 * writes the order only once.
 */
package com.prisario.browser.module.web;

import android.content.Context;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.prisario.browser.database.BackgroundExecutor;

public final class HomePageTouchCallback extends ItemTouchHelper.Callback {
    final HomePageDisplay adapter;
    private boolean moved = false;

    public HomePageTouchCallback(HomePageDisplay adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only view type 5 can be dragged; 15 is UP, DOWN, LEFT and RIGHT together, and swipe
        // flags are always 0.
        return makeMovementFlags(viewHolder.getItemViewType() == 5 ? 15 : 0, 0);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Items only swap with a target whose view type matches the source's.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        this.adapter.adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        this.moved = true;
        return true;
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // State 2 is ACTION_STATE_DRAG: the lifted tile is dimmed and the device vibrates for 70
        // ms, and clearView restores full alpha.
        if (actionState == 2) {
            viewHolder.itemView.setAlpha(0.8f);
            ((Vibrator) this.adapter.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(70);
        }
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1.0f);
        if (this.moved) {
            this.moved = false;
            BackgroundExecutor.execute(new SaveHomePageOrderTask(this));
            // The moves swapped the tiles' data, so every holder is bound again to its position.
            this.adapter.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
