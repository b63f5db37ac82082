/*
 * Dims a view to half opacity while it is pressed and restores full opacity on release or cancel.
 */
package com.lb.library;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时半透明
 */
final class ClickEffectListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.5f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cancel also restores it, so a gesture taken over by a parent never leaves the view
            // dimmed.
            v.setAlpha(1f);
        }
        // Not consumed, so the view still gets its click.
        return false;
    }
}
