package com.prisario.browser.module.web;

import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.a.g;
import android.support.v7.widget.fa;

import com.prisario.browser.database.BackgroundExecutor;

/**
 * Drag handler for the home page grid. A finished drag that moved something saves the whole order
 * once.
 */
public final class HomePageTouchCallback extends g {
    final HomePageDisplay adapter;
    private boolean moved = false;

    public HomePageTouchCallback(HomePageDisplay adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean b() {
        return false;
    }

    @Override
    public final boolean c() {
        return false;
    }

    @Override
    public final int a(RecyclerView recyclerView, fa viewHolder) {
        return b(viewHolder.e() == 5 ? 15 : 0, 0);
    }

    @Override
    public final boolean a(RecyclerView recyclerView, fa source, fa target) {
        // Items only swap with a target whose e() matches the source's.
        if (source.e() != target.e()) {
            return false;
        }
        this.adapter.adapter.moveItem(source.d(), target.d());
        // Set on every step so the save waits until the gesture ends instead of running per swap.
        this.moved = true;
        return true;
    }

    @Override
    public final void a(fa viewHolder, int actionState) {
        super.a(viewHolder, actionState);
        if (actionState == 2) {
            // The held item is dimmed to 80% opacity and the device vibrates for 70 ms.
            viewHolder.a.setAlpha(0.8f);
            ((Vibrator) this.adapter.activity.getSystemService("vibrator")).vibrate(70);
        }
    }

    @Override
    public final void d(RecyclerView recyclerView, fa viewHolder) {
        super.d(recyclerView, viewHolder);
        viewHolder.a.setAlpha(1.0f);
        if (this.moved) {
            // Cleared before queuing, so a later drop without movement does not save again.
            this.moved = false;
            BackgroundExecutor.execute(new SaveHomePageOrderTask(this));
        }
    }

    @Override
    public final void g() {
    }
}
