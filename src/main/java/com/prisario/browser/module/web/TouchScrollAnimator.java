/*
 * Scrolls a CustomWebView by feeding it a fake finger drag built from MotionEvents. show and hide
 * each cancel any running gesture, then start a 200 ms animator whose value is the finger's y
 * position as a fraction of the view height. The listener callbacks turn the start, each update
 * and the end into DOWN, MOVE and CANCEL events at the view's horizontal center. All events of one
 * gesture share the downTime taken when it starts.
 */
package com.prisario.browser.module.web;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.view.MotionEvent;

public final class TouchScrollAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private long downTime;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    private CustomWebView view;

    public TouchScrollAnimator(CustomWebView view) {
        this.view = view;
        cancelAnimations();
        if (this.showAnimator != null) {
            this.showAnimator.removeAllUpdateListeners();
            this.showAnimator.removeAllListeners();
        }
        if (this.hideAnimator != null) {
            this.hideAnimator.removeAllUpdateListeners();
            this.hideAnimator.removeAllListeners();
        }
        // Show drags from mid height down to 1.5 heights: on a 1000 px view the finger goes from y
        // 500 to 1500.
        this.showAnimator = ValueAnimator.ofFloat(new float[]{0.5f, 1.5f});
        this.showAnimator.addListener(this);
        this.showAnimator.addUpdateListener(this);
        this.showAnimator.setDuration(200);
        // Hide drags upward from 0.5 to -0.5 of the height, past the top edge.
        this.hideAnimator = ValueAnimator.ofFloat(new float[]{0.5f, -0.5f});
        this.hideAnimator.addListener(this);
        this.hideAnimator.addUpdateListener(this);
        this.hideAnimator.setDuration(200);
    }

    /**
     * action is a MotionEvent action code and rate scales the view height into y; meta state is 0.
     */
    private void dispatchTouch(int action, float rate) {
        this.view.dispatchTouchEvent(MotionEvent.obtain(this.downTime, SystemClock.uptimeMillis(), action,
                (float) (this.view.getWidth() / 2), ((float) this.view.getHeight()) * rate, 0));
    }

    private void cancelAnimations() {
        if (this.showAnimator != null && this.showAnimator.isRunning()) {
            this.showAnimator.cancel();
        }
        if (this.hideAnimator != null && this.hideAnimator.isRunning()) {
            this.hideAnimator.cancel();
        }
    }

    public final void show() {
        cancelAnimations();
        this.showAnimator.start();
    }

    public final void hide() {
        cancelAnimations();
        this.hideAnimator.start();
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.downTime = SystemClock.uptimeMillis();
        dispatchTouch(0, 0.5f);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Action 3 is ACTION_CANCEL at the last value, which ends the gesture without a release;
        // cancel() also reaches here, since a cancelled animator reports its end.
        dispatchTouch(3, ((Float)((ValueAnimator) animation).getAnimatedValue()).floatValue());
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (animation.isRunning()) {
            dispatchTouch(2, ((Float) animation.getAnimatedValue()).floatValue());
        }
    }
}
