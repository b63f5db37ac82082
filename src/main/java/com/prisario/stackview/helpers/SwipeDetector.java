package com.prisario.stackview.helpers;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * Sideways swipe of one view: it follows the finger and fades, then flies off the side when it
 * went far enough or was flung, else it slides back.
 */
public final class SwipeDetector {
    // Fling speed, in dp per second, that dismisses a view whatever the distance
    static final int MIN_FLING_DP = 400;
    // Part of the view's width past which a release dismisses it
    static final float DISMISS_FRACTION = 0.4f;
    static final int ANIMATION_DURATION = 150;

    final SwipeCallback callback;
    final float density;
    final float pagingSlop;
    float minFlingVelocity;
    VelocityTracker velocityTracker;
    View currentView;
    float downX;
    float downY;
    boolean dragging;

    public SwipeDetector(SwipeCallback callback, float density, float pagingSlop) {
        this.callback = callback;
        this.density = density;
        this.pagingSlop = pagingSlop;
    }

    public void init() {
        minFlingVelocity = MIN_FLING_DP * density;
        velocityTracker = VelocityTracker.obtain();
    }

    /**
     * Watches a gesture and returns true from the move that starts a sideways drag of a view: the
     * finger has gone further than the paging slop, and more across than down.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                velocityTracker.clear();
                velocityTracker.addMovement(event);
                currentView = callback.findViewAt(event);
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                float dx = event.getX() - downX;
                if (currentView != null && !dragging && Math.abs(dx) > pagingSlop
                        && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    downX = event.getX();
                    callback.onSwipeReset(currentView);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                currentView = null;
                break;
        }
        return dragging;
    }

    /**
     * Moves the dragged view with the finger; on release dismisses it or slides it back.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        velocityTracker.addMovement(event);
        View view = currentView;
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(dx);
                view.setAlpha(Math.max(0f, 1f - Math.abs(dx) / Math.max(1, view.getWidth())));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                boolean flung = Math.abs(velocity) > minFlingVelocity && (velocity > 0) == (dx > 0);
                boolean dismiss = event.getActionMasked() == MotionEvent.ACTION_UP
                        && (Math.abs(dx) > view.getWidth() * DISMISS_FRACTION || flung);
                float target = dismiss ? (dx > 0 ? view.getWidth() : -view.getWidth()) : 0f;
                view.animate().translationX(target).alpha(dismiss ? 0f : 1f).setDuration(ANIMATION_DURATION)
                        .setUpdateListener(null).withEndAction(new SwipeEndRunnable(callback, view, dismiss)).start();
                dragging = false;
                currentView = null;
                break;
        }
        return true;
    }
}
