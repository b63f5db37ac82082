package com.prisario.browser.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.eg;
import android.support.v7.widget.fa;

public final class ItemTouchHelperCallback extends android.support.v7.widget.a.g {
    private boolean dragEnabled = true;
    private DragGuard guard = null;
    private boolean swipeEnabled = false;

    /**
     * A refusing guard returns 0 directly, before the layout type is checked, so the holder gets
     * neither drag nor swipe.
     */
    @Override
    public final int a(RecyclerView recyclerView, fa viewHolder) {
        int dragFlags = 0;
        if (this.guard != null) {
            DragGuard currentGuard = this.guard;
            viewHolder.d();
            if (!currentGuard.isAllowed()) {
                return dragFlags;
            }
        }

        eg layoutManager = recyclerView.e();
        boolean isGrid;
        if (!(layoutManager instanceof GridLayoutManager) && !(layoutManager instanceof StaggeredGridLayoutManager)) {
            isGrid = false;
        } else {
            isGrid = true;
        }

        // grids drag in all four directions, lists only up and down
        if (isGrid) {
            dragFlags = 15;
        } else {
            dragFlags = 3;
        }

        int swipeFlags;
        if (this.swipeEnabled) {
            swipeFlags = 4;
        } else {
            swipeFlags = 0;
        }

        // Swipe flags stay 0 unless swipeEnabled is true.
        return this.b(dragFlags, swipeFlags);
    }

    @Override
    public final void a(RecyclerView recyclerView, fa viewHolder, int fromPos, fa target, int toPos, int x, int y) {
        super.a(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        recyclerView.d().a(viewHolder.d(), target.d());
    }

    @Override
    public final void a(fa viewHolder, int actionState) {
        super.a(viewHolder, actionState);
    }

    /**
     * Accepts a move only when both holders return the same e(). The listener is told only if
     * recyclerView.d() implements ItemMoveListener, but true is returned either way.
     */
    @Override
    public final boolean a(RecyclerView recyclerView, fa viewHolder, fa target) {
        boolean moved = false;
        if (viewHolder.e() != target.e()) {
        } else {
            if (recyclerView.d() instanceof ItemMoveListener) {
                ((ItemMoveListener) recyclerView.d()).onItemMoved(viewHolder.d(), target.d());
            }

            moved = true;
        }

        return moved;
    }

    @Override
    public final boolean b() {
        return this.dragEnabled;
    }

    @Override
    public final boolean c() {
        return this.swipeEnabled;
    }

    @Override
    public final void d(RecyclerView recyclerView, fa viewHolder) {
        super.d(recyclerView, viewHolder);
    }

    @Override
    public final void g() {
    }

    /**
     * This is one-way: nothing here sets dragEnabled back to true.
     */
    public final void disableDrag() {
        this.dragEnabled = false;
    }
}
