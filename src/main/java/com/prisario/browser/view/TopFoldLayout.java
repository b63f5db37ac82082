/*
 * A LinearLayout that folds its first child, the fold view, between height 0 and maxFoldHeight
 * pixels as the user drags vertically. On each down event it takes the first and last children and
 * records the touch position; later moves decide whether the gesture is a fold. Once it is, the
 * layout intercepts the stream and onTouchEvent resizes the fold view by each move's delta,
 * clamped to that range. On release a partly open fold view animates over 200 ms to closed or
 * fully open, depending on whether it is at most half open. Expand and collapse each cancel the
 * other, so only one resizes the view.
 */
package com.prisario.browser.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.lb.library.Logger;

public class TopFoldLayout extends LinearLayout {

    /**
     * Fold height in pixels, fixed at 144 in the constructor; the open end of both the drag and
     * the expand animation.
     */
    private float maxFoldHeight;
    private View foldView;
    /**
     * Reassigned on every down event, so both fields stay null until a down event reaches
     * onInterceptTouchEvent.
     */
    private View lastChild;
    /**
     * True once a move has been claimed as a fold gesture; reset on down and up.
     */
    private boolean dragging;
    private float downY;
    /**
     * downY anchors the gesture test, while lastY holds the previous move so each drag step
     * applies only its own delta.
     */
    private float lastY;

    private ValueAnimator expandAnimator;   // 展开动画
    private ValueAnimator collapseAnimator; // 折叠动画


    public TopFoldLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopFoldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxFoldHeight = 144;
        dragging = false;
    }

    private void animateCollapse(float start) {
        // Cancelling a running expand runs its listener, which snaps the view to maxFoldHeight
        // before this animation restarts from start.
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        collapseAnimator = ValueAnimator.ofFloat(start, 0);
        collapseAnimator.setDuration(200);
        collapseAnimator.setInterpolator(new LinearInterpolator());
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curHeight = (float) animation.getAnimatedValue();
                TopFoldLayout.this.setFoldViewHeight(curHeight);
            }
        });
        collapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both snap to 0, so an interrupted collapse leaves the view fully
                // closed.
                TopFoldLayout.this.setFoldViewHeight(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                TopFoldLayout.this.setFoldViewHeight(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        collapseAnimator.start();
    }

    private void animateExpand(float start) {
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
        }
        expandAnimator = ValueAnimator.ofFloat(start, maxFoldHeight);
        expandAnimator.setDuration(200);
        expandAnimator.setInterpolator(new LinearInterpolator());
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curHeight = (float) animation.getAnimatedValue();
                TopFoldLayout.this.setFoldViewHeight(curHeight);
            }
        });
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Mirrors the collapse listener, snapping to fully open on end or cancel.
                TopFoldLayout.this.setFoldViewHeight(maxFoldHeight);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                TopFoldLayout.this.setFoldViewHeight(maxFoldHeight);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        expandAnimator.start();
    }

    private boolean isFoldGesture(MotionEvent motionEvent) {
        // Measured from the down point, so a move must pass 10 px either way before deciding, e.g.
        // down at 300 and now at 285 gives -15, an upward test.
        float distanceY = motionEvent.getY() - downY;
        Logger.logError("foldlog", "distanceY = " + distanceY);
        if (distanceY < -10) {
            // Upward: && binds tighter, so this folds while the fold view still has height, or
            // when the last child cannot scroll either way.
            return foldView.getHeight() != 0 || !lastChild.canScrollVertically(-1) && !lastChild.canScrollVertically(1);
        } else if (distanceY > 10) {
            // Downward: folds only when the last child is already at its top, so otherwise its own
            // scrolling takes the gesture.
            return !lastChild.canScrollVertically(-1);
        }
        return false;
    }

    private void setFoldViewHeight(float height) {
        ViewGroup.LayoutParams params = foldView.getLayoutParams();
        // The height is truncated to int; setLayoutParams requests a new layout pass.
        params.height = (int) height;
        foldView.setLayoutParams(params);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                foldView = getChildAt(0);
                // The fold view is child 0 and the scroll check uses the last child, both read
                // fresh on every down.
                lastChild = getChildAt(getChildCount() - 1);
                float curY = ev.getY();
                downY = curY;
                lastY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = isFoldGesture(ev);
                }
                // Returning true takes the rest of the gesture from the children, so later moves
                // come to onTouchEvent.
                if (dragging) {
                    lastY = ev.getY();
                    return true;
                }
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float newY = event.getY();
                    float delY = newY - lastY;
                    // Reads the laid-out height, which may lag the last layout params set until
                    // the next layout pass.
                    float curHeight = (float) foldView.getHeight();
                    // A negative delta is an upward move and shrinks the view, e.g. height 100 and
                    // delta -30 give 70, while delta -120 clamps to 0.
                    if (delY < 0.0f) {
                        if (curHeight > 0) {
                            setFoldViewHeight(Math.max(curHeight + delY, 0.0f));
                        }
                    } else {
                        // Downward moves grow it up to maxFoldHeight, e.g. 130 + 30 clamps to 144.
                        if (curHeight < maxFoldHeight) {
                            setFoldViewHeight(Math.min(curHeight + delY, maxFoldHeight));
                        }
                    }
                    lastY = event.getY();
                    return true;
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Every up that reaches this view triggers performClick, including the end of a
                // drag.
                performClick();
                // A hidden fold view is not settled by animation.
                if (foldView.getVisibility() != VISIBLE) {
                    break;
                }
                float curHeight = foldView.getHeight();
                // Already fully closed or fully open, so there is nothing to animate.
                if (curHeight == 0.0 || curHeight == maxFoldHeight) {
                    break;
                }
                // 松手时按当前高度折叠或展开
                if (curHeight <= maxFoldHeight / 2.0f) {
                    // At most half open collapses, e.g. 72 of 144 goes to 0, while 73 expands to
                    // 144.
                    animateCollapse(curHeight);
                } else {
                    animateExpand(curHeight);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
