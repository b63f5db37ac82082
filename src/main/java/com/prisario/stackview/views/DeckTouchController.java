/*
 * Hit tests and swipe callbacks for the children of a DeckView. The constructor reads the platform
 * fling-velocity and slop limits, then builds and initializes a SwipeDetector from this object,
 * the screen density and the paging slop. findViewAt maps an event to the topmost visible child
 * under it. The swipe callbacks cast the view to DeckChildView and switch its clipping and touch
 * on or off. On finish they report the dismissal to the DeckView.
 */
package com.prisario.stackview.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.prisario.stackview.helpers.DeckSwipeHandler;
import com.prisario.stackview.helpers.SwipeCallback;
import com.prisario.stackview.helpers.SwipeDetector;

/**
 * Touch event processing
 */
public final class DeckTouchController implements SwipeCallback {

    // User touch state
    int touchState;
    float lastX;
    // Parent view
    DeckView deckView;
    DeckMetrics deckMetrics;
    // Swipe detector
    SwipeDetector swipeDetector;

    // Velocity tracker
    VelocityTracker velocityTracker;
    static int INVALID_POINTER_ID = -1;
    /**
     * Starts at -1, meaning no pointer is being tracked.
     */
    int activePointerId = INVALID_POINTER_ID;
    int touchIndex;
    boolean dragging;
    boolean swiping;
    // Swipe handler
    DeckSwipeHandler swipeHandler;
    // 触摸子view
    DeckChildView touchedChild = null;

    int minimumFlingVelocity;
    int maximumFlingVelocity;
    int touchSlop;
    float pagingTouchSlop;

    float downX;
    float downY;
    int lastTouchY;
    int lastTouchX;

    public DeckTouchController(Context context, DeckView deckView, DeckSwipeHandler swipeHandler, DeckMetrics deckMetrics) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        this.minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        this.touchSlop = configuration.getScaledTouchSlop();
        this.pagingTouchSlop = configuration.getScaledPagingTouchSlop();
        this.deckView = deckView;
        this.deckMetrics = deckMetrics;
        this.swipeHandler = swipeHandler;
        // Density scale, for example 2.0 on a screen with twice the baseline density, passed to
        // the detector as its swipePixels value.
        float swipePixels = context.getResources().getDisplayMetrics().density;
        swipeDetector = new SwipeDetector(this, swipePixels, pagingTouchSlop);
        swipeDetector.init();

    }

    @Override
    public final View findViewAt(MotionEvent event) {
        // Casting truncates the coordinates toward zero, so x 12.7 tests pixel 12.
        return findChildAt((int) event.getX(), (int) event.getY());
    }

    final void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            // Clearing reuses the existing tracker and drops its samples, whereas
            // ensureVelocityTracker only obtains one and keeps any samples.
            velocityTracker.clear();
        }

    }

    @Override
    public final void onSwipeReset(View view) {
        DeckChildView dview = (DeckChildView) view;
        dview.setClipEnabled(false);
        dview.setTouchEnabled(false);

        ViewParent vparent = deckView.getParent();
        if (vparent != null) {
            // Stops the DeckView's ancestors from intercepting the rest of the current gesture.
            vparent.requestDisallowInterceptTouchEvent(true);
        }
    }

    final MotionEvent copyEventForDrag(MotionEvent motionEvent) {
        // The copy is a newly obtained event without historical samples, which the caller must
        // recycle.
        MotionEvent event = MotionEvent.obtainNoHistory(motionEvent);
        event.setLocation(0, deckMetrics.toScrollRange(deckMetrics.scrollProgress));
        return event;
    }

    final void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    final DeckChildView findChildAt(int x, int y) {
        DeckChildView viewAt = null;
        int count = deckView.getChildCount();
        // Walks from the last child down, since later children draw on top, so the topmost match
        // wins; null when no visible child contains the point.
        for (int i = count - 1; i >= 0; i--) {
            DeckChildView child = (DeckChildView) deckView.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && DeckView.isPointInChild(x, y, child)) {
                viewAt = child;
                break;
            }
        }
        return viewAt;
    }

    @Override
    public final void onSwipeFinished(View view) {
        DeckChildView dview = (DeckChildView) view;
        dview.setClipEnabled(true);
        dview.setTouchEnabled(true);
        deckView.onChildDismissed(dview);
    }

    @Override
    public final void onSwipeBegin(View view) {
        DeckChildView dview = (DeckChildView) view;
        dview.setClipEnabled(true);
        dview.setTouchEnabled(true);
    }

    final void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            // Clearing the field makes the next ensure or reset call obtain a new tracker instead
            // of using the recycled one.
            velocityTracker = null;
        }
    }
}
