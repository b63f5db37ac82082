/*
 * ItemTouchHelper callback that allows long-press dragging with direction flags chosen by the
 * layout type. It accepts a move only between items of the same view type and reports the move to
 * an adapter that implements ItemMoveListener. Swiping is off, and a completed swipe changes no
 * data. When a DragGuard is set, it can block all movement for an item.
 */
package com.prisario.browser.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

public final class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    /**
     * Returned by isLongPressDragEnabled; disableDrag turns it off, and nothing in this class
     * turns it back on.
     */
    private boolean dragEnabled = true;
    private DragGuard guard = null;
    /**
     * When true, getMovementFlags allows a left swipe and isItemViewSwipeEnabled reports swiping
     * as enabled.
     */
    private boolean swipeEnabled = false;

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        if (this.guard != null) {
            DragGuard currentGuard = this.guard;
            viewHolder.getAdapterPosition();
            if (!currentGuard.isAllowed()) {
                return dragFlags;
            }
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean isGrid;
        if (!(layoutManager instanceof GridLayoutManager) && !(layoutManager instanceof StaggeredGridLayoutManager)) {
            isGrid = false;
        } else {
            isGrid = true;
        }

        // grids drag in all four directions, lists only up and down
        if (isGrid) {
            // 15 is UP(1) + DOWN(2) + LEFT(4) + RIGHT(8); the list case below, 3, is UP + DOWN.
            dragFlags = 15;
        } else {
            dragFlags = 3;
        }

        int swipeFlags;
        if (this.swipeEnabled) {
            // 4 is ItemTouchHelper.LEFT, so only a right-to-left swipe is offered.
            swipeFlags = 4;
        } else {
            swipeFlags = 0;
        }

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public final void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Accepts a move only when both holders return the same getItemViewType(). The listener is told only if
     * recyclerView.getAdapter() implements ItemMoveListener, but true is returned either way.
     */
    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        boolean moved = false;
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
        } else {
            if (recyclerView.getAdapter() instanceof ItemMoveListener) {
                ((ItemMoveListener) recyclerView.getAdapter()).onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }

            moved = true;
        }

        return moved;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return this.dragEnabled;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return this.swipeEnabled;
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * After this call, a long press no longer starts a drag.
     */
    public final void disableDrag() {
        this.dragEnabled = false;
    }
}
