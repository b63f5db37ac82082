package com.prisario.stackview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.prisario.stackview.anim.DeckAnimation;
import com.prisario.stackview.helpers.DeckChildLayout;
import com.prisario.stackview.helpers.DeckSwipeHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A deck of cards, one for each item of the callback's list, fanned from the top down with the
 * cards before them piled up above. Drag up and down to scroll, tap a card to select it, swipe a
 * card sideways to remove it. Only the cards on screen have views; the others go back to the pool.
 */
public final class DeckView<T> extends ViewGroup implements PoolListener {
    static final int MOVE_DURATION = 200;

    // True while the list is rebuilt: the cards are then set at their places without moving
    public boolean refreshing;
    // The cards keep a drawing cache
    public boolean cacheEnabled;
    DeckCallback<T> callback;
    final DeckMetrics metrics;
    final DeckTouchController touchController;
    final ObjectPool pool;
    final DeckAnimation moveAnimation = new DeckAnimation(MOVE_DURATION);
    final DeckUpdateListener clipListener = new DeckUpdateListener(this, false);
    final HashMap<T, DeckChildView> childViewMap = new HashMap<>();
    final DeckChildLayout childLayout = new DeckChildLayout();
    boolean stackPending;

    public DeckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        metrics = new DeckMetrics(getResources().getDisplayMetrics().density);
        DeckSwipeHandler swipeHandler = new DeckSwipeHandler(metrics, new DeckUpdateListener(this, true));
        touchController = new DeckTouchController(context, this, swipeHandler, metrics);
        pool = new ObjectPool(context, this);
    }

    public void setCallback(DeckCallback<T> callback) {
        this.callback = callback;
        stackPending = true;
        requestLayout();
    }

    /**
     * The views of the cards on screen, by item.
     */
    public HashMap<T, DeckChildView> getChildViewMap() {
        return childViewMap;
    }

    /**
     * Brings the card at position to the top of the fanned cards, or as near as the scroll goes.
     */
    public void scrollToPosition(int position) {
        touchController.swipeHandler.stop();
        metrics.scrollProgress = position;
        updateStack(false);
    }

    /**
     * The list has changed: cards come and go, and the others move to their new places.
     */
    public void notifyDataSetChanged() {
        updateStack(!refreshing);
    }

    public static boolean isPointInChild(int x, int y, DeckChildView child) {
        child.getHitRect(child.params.bounds);
        return child.params.bounds.contains(x, y);
    }

    /**
     * The card was swiped away: its view leaves the deck, then the callback is told.
     */
    @SuppressWarnings("unchecked")
    void onChildDismissed(DeckChildView child) {
        T item = (T) child.data;
        int position = callback.getTabList().indexOf(item);
        pool.recycle(child);
        if (position >= 0) {
            callback.onCardRemoved(item, position);
        }
    }

    @Override
    public void onEnterPool(Object object) {
        DeckChildView child = (DeckChildView) object;
        childViewMap.remove(child.data);
        child.data = null;
        child.snapshotView.setImageBitmap(null);
        child.setTranslationX(0f);
        child.setAlpha(1f);
        child.setClipEnabled(true);
        child.setTouchEnabled(true);
        removeViewInLayout(child);
        invalidate();
    }

    /**
     * Gives views to the cards that have come on screen, takes them from the cards that have left
     * and sets each card at its place.
     */
    final void updateStack(boolean animate) {
        if (callback == null || getWidth() == 0) {
            return;
        }
        ArrayList<T> list = callback.getTabList();
        metrics.update(getWidth(), getHeight(), list.size());
        metrics.scrollProgress = metrics.clampProgress(metrics.scrollProgress);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            DeckChildView child = (DeckChildView) getChildAt(i);
            int index = list.indexOf(child.data);
            if (index < 0 || !metrics.isVisible(index)) {
                pool.recycle(child);
            }
        }
        int viewIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            if (!metrics.isVisible(i)) {
                continue;
            }
            T item = list.get(i);
            DeckChildView child = childViewMap.get(item);
            metrics.getChildLayout(i, childLayout);
            if (child == null) {
                child = obtainChild(item, viewIndex);
                child.params.stackIndex = i;
                child.moveTo(childLayout, null);
                callback.onCardViewAttached(new WeakReference<>(child), item);
            } else {
                child.params.stackIndex = i;
                child.moveTo(childLayout, animate ? moveAnimation : null);
            }
            child.params.stackOffset = Math.round(childLayout.translationY);
            viewIndex++;
        }
        updateClips();
    }

    final DeckChildView obtainChild(T item, int viewIndex) {
        DeckChildView child = pool.pool.isEmpty() ? new DeckChildView(pool.context) : (DeckChildView) pool.pool.pop();
        child.data = item;
        child.params.animatorListener = clipListener;
        child.setDrawingCacheEnabled(cacheEnabled);
        addViewInLayout(child, viewIndex, generateDefaultLayoutParams(), true);
        measureChild(child);
        layoutChild(child);
        childViewMap.put(item, child);
        return child;
    }

    /**
     * Each card leaves undrawn its part hidden under the next card, unless that card is being
     * swiped.
     */
    final void updateClips() {
        for (int i = 0; i < getChildCount(); i++) {
            DeckChildView child = (DeckChildView) getChildAt(i);
            int clip = 0;
            if (i + 1 < getChildCount() && ((DeckChildView) getChildAt(i + 1)).clipEnabled) {
                float bottom = child.getTranslationY() + child.getHeight() * child.getScaleY();
                clip = (int) Math.max(0f, (bottom - getChildAt(i + 1).getTranslationY()) / child.getScaleY());
            }
            child.setClipBottom(Math.min(clip, child.getHeight()));
        }
        invalidate();
    }

    final void measureChild(DeckChildView child) {
        child.measure(MeasureSpec.makeMeasureSpec(metrics.cardWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(metrics.cardHeight, MeasureSpec.EXACTLY));
    }

    final void layoutChild(DeckChildView child) {
        child.layout(metrics.margin, 0, metrics.margin + metrics.cardWidth, metrics.cardHeight);
        child.setPivotX(metrics.cardWidth / 2f);
        child.setPivotY(0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        metrics.update(width, height, callback == null ? 0 : callback.getTabList().size());
        for (int i = 0; i < getChildCount(); i++) {
            measureChild((DeckChildView) getChildAt(i));
        }
    }

    /**
     * Cards are set at their places again only when the deck's size or callback changed, so a
     * card filling its views does not stop the others' moves.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            layoutChild((DeckChildView) getChildAt(i));
        }
        if (changed || stackPending) {
            stackPending = false;
            updateStack(false);
        }
    }

    /**
     * The cards take no touches of their own: taps, scrolls and swipes are all the deck's.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return callback != null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callback == null) {
            return false;
        }
        DeckTouchController controller = touchController;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                controller.swipeHandler.stop();
                controller.resetVelocityTracker();
                controller.activePointerId = event.getPointerId(0);
                controller.downX = event.getX();
                controller.downY = event.getY();
                controller.lastTouchX = x;
                controller.lastTouchY = y;
                controller.dragging = false;
                controller.swiping = false;
                controller.touchedChild = controller.findChildAt(x, y);
                controller.swipeDetector.onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (controller.swiping) {
                    controller.swipeDetector.onTouchEvent(event);
                    return true;
                }
                if (!controller.dragging) {
                    if (controller.swipeDetector.onInterceptTouchEvent(event)) {
                        controller.swiping = true;
                        updateClips();
                        return true;
                    }
                    if (Math.abs(event.getY() - controller.downY) > controller.touchSlop) {
                        controller.dragging = true;
                        controller.lastTouchY = y;
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                if (controller.dragging) {
                    float progress = metrics.scrollProgress - metrics.toProgress(y - controller.lastTouchY);
                    metrics.scrollProgress = metrics.clampProgress(progress);
                    controller.lastTouchY = y;
                    updateStack(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (controller.swiping) {
                    controller.swipeDetector.onTouchEvent(event);
                } else if (controller.dragging) {
                    trackScroll(event);
                    controller.velocityTracker.computeCurrentVelocity(1000, controller.maximumFlingVelocity);
                    float velocity = controller.velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > controller.minimumFlingVelocity) {
                        controller.swipeHandler.fling(velocity);
                    }
                } else {
                    controller.swipeDetector.onInterceptTouchEvent(event);
                    DeckChildView child = controller.touchedChild;
                    if (child != null && child.touchEnabled && child == controller.findChildAt(x, y)) {
                        callback.onCardSelected((T) child.data);
                    }
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (controller.swiping) {
                    controller.swipeDetector.onTouchEvent(event);
                } else {
                    controller.swipeDetector.onInterceptTouchEvent(event);
                }
                endTouch();
                return true;
        }
        trackScroll(event);
        return true;
    }

    /**
     * The velocity tracker follows the scroll, not the finger, so a fling's speed is in scroll
     * pixels.
     */
    final void trackScroll(MotionEvent event) {
        MotionEvent scrollEvent = touchController.copyEventForDrag(event);
        touchController.ensureVelocityTracker();
        touchController.velocityTracker.addMovement(scrollEvent);
        scrollEvent.recycle();
    }

    final void endTouch() {
        touchController.recycleVelocityTracker();
        touchController.activePointerId = DeckTouchController.INVALID_POINTER_ID;
        touchController.touchedChild = null;
        touchController.dragging = false;
        touchController.swiping = false;
    }
}
