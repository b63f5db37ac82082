/*
 * Vertical layout whose first child is a foldable header and whose last child is scrollable
 * content. Vertical drags change the header's height between 0 and maxFoldHeight, and release
 * snaps it fully open or closed with a 200ms animation. onInterceptTouchEvent records the children
 * and decides when to take over a drag, and onTouchEvent resizes the header. setFoldViewHeight is
 * where every height change is applied and reported to the listener. Pulling further down by
 * dragThreshold while fully open fires onReachThreshold.
 */
package com.android.ijoysoftlib.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import util.DensityUtil;
import util.LogUtils;

public class TopFoldLayout extends LinearLayout {
    /**
     * Extra downward pull, in pixels, needed past full height to fire onReachThreshold; it is
     * recomputed on configuration change because the density can differ.
     */
    private int dragThreshold;//75里面计算的
    /**
     * Compared directly with getHeight(), so it is in pixels, not dp.
     */
    private float maxFoldHeight = 144f;
    private float lastY;
    /**
     * 0 means no overscroll has started; it is reset on release, on cancel and after the threshold
     * fires.
     */
    private float overscrollStartY;
    private float downY;
    private boolean isDragging = false;
    private View firstChild;
    private View lastChild;
    private ValueAnimator collapseAnimator, expandAnimator;
    private OnFoldHeightChangeListener foldListener;

    public TopFoldLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopFoldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragThreshold = DensityUtil.dpToPx(context, 75f);
    }

    public void setMaxFoldHeight(float maxFoldHeight) {
        this.maxFoldHeight = maxFoldHeight;
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dragThreshold = DensityUtil.dpToPx(getContext(), 75f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                //获取第一个和最后一个子view
                firstChild = getChildAt(0);
                // Children are captured on each down event, and onTouchEvent and
                // shouldInterceptDrag rely on them, so the layout needs at least one child.
                lastChild = getChildAt(getChildCount() - 1);
                downY = event.getY();
                lastY = downY;
                break;

            case MotionEvent.ACTION_MOVE:// 判断是否该拦截事件
                if (!isDragging) {
                    // Once a drag is claimed, the rest of the gesture is intercepted without
                    // re-checking, and returning true sends the following events to onTouchEvent.
                    isDragging = shouldInterceptDrag(event);
                }
                if (isDragging) {
                    lastY = event.getY();
                    return true;
                }
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    // deltaY is measured from the previous event, so the height follows the finger
                    // step by step, clamped to 0..maxFoldHeight.
                    float deltaY = event.getY() - lastY;
                    float virtualFoldHeight = firstChild.getHeight();
                    // 向上滑动折叠
                    if (deltaY < 0) {
                        if (virtualFoldHeight > 0) {
                            float newHeight = Math.max(virtualFoldHeight + deltaY, 0);
                            setFoldViewHeight(newHeight);
                        }
                    } else {
                        if (virtualFoldHeight < maxFoldHeight) {// 向下滑动恢复
                            float newHeight = Math.min(virtualFoldHeight + deltaY, maxFoldHeight);
                            setFoldViewHeight(newHeight);
                        } else {//已经滑动到最大高度
                            // Overscroll starts where the fully open header is pulled further. For
                            // example, a start at y=400 with a 150px threshold (75dp at density 2)
                            // fires at y>=550, which also ends the drag so later moves stop
                            // resizing.
                            if (0 == overscrollStartY) {
                                overscrollStartY = event.getY();
                            }
                            if (null != foldListener) {
                                if (event.getY() > overscrollStartY && Math.abs(overscrollStartY - event.getY()) >= dragThreshold) {
                                    overscrollStartY = 0;
                                    isDragging = false;
                                    foldListener.onReachThreshold();
                                }
                            }
                        }
                    }
                    lastY = event.getY();
                    return true;
                }
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                overscrollStartY = 0;
                // Runs on every release, including after drags, so click listeners fire at the end
                // of each gesture.
                performClick();// 关联performClick
                if (firstChild.getVisibility() == View.VISIBLE) {
                    float fH = firstChild.getHeight();
                    if (fH != 0 && fH != maxFoldHeight) {
                        // Snap rule with max 144: a release at 60 or 72 collapses (at or below
                        // half), at 90 it expands, and heights already at 0 or 144 are left alone.
                        if (fH <= maxFoldHeight / 2) {
                            animateCollapse(fH);
                        } else {
                            animateExpand(fH);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                overscrollStartY = 0;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private boolean shouldInterceptDrag(MotionEvent event) {
        //获取总的偏移量
        float distanceY = event.getY() - downY;
        //判断拖拽
        LogUtils.d("LiMingLog", "distanceY = " + distanceY);
        if (distanceY < -10f) {
            // Upward drags are taken while the header can still shrink, or when the content cannot
            // scroll at all; otherwise the content keeps the scroll.
            return firstChild.getHeight() != 0 || (!lastChild.canScrollVertically(-1) && !lastChild.canScrollVertically(1));
        }
        if (distanceY > 10f) {
            // Downward drags are taken only when the content is at its top, so the content scrolls
            // back first and the header opens after.
            return !lastChild.canScrollVertically(-1);
        }
        // Movement within 10px either way is not yet treated as a drag.
        return false;
    }

    private void setFoldViewHeight(float height) {
        ViewGroup.LayoutParams params = firstChild.getLayoutParams();
        params.height = (int) height;
        firstChild.setLayoutParams(params);
        if (null != foldListener) {
            // distance is 0 when fully open and -maxFoldHeight when folded. For example, height 36
            // of 144 reports -108 and 0.25.
            foldListener.onFoldHeightChanged((int) (height - maxFoldHeight), height / maxFoldHeight);
        }
    }

    private void animateCollapse(float fH) {
        // Cancelling a running expand fires its cancel listener, which sets full height; the
        // collapse animation's updates then overwrite it.
        if (null != expandAnimator && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        collapseAnimator = ValueAnimator.ofFloat(fH, 0);
        collapseAnimator.setDuration(200);
        collapseAnimator.setInterpolator(new LinearInterpolator());
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                setFoldViewHeight(animatedValue);
            }
        });
        collapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both pin exactly 0, so the final height does not depend on the
                // last animated frame.
                setFoldViewHeight(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setFoldViewHeight(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        collapseAnimator.start();
    }

    private void animateExpand(float fH) {
        if (null != collapseAnimator && collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
        }
        expandAnimator = ValueAnimator.ofFloat(fH, maxFoldHeight);
        expandAnimator.setDuration(200);
        expandAnimator.setInterpolator(new LinearInterpolator());
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                setFoldViewHeight(animatedValue);
            }
        });
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setFoldViewHeight(maxFoldHeight);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setFoldViewHeight(maxFoldHeight);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        expandAnimator.start();
    }

    public void setOnFoldHeightChangeListener(OnFoldHeightChangeListener listener) {
        this.foldListener = listener;
    }

    /**
     * distance is height minus maxFoldHeight (0 or less), and percent is height divided by
     * maxFoldHeight, from 0 to 1.
     */
    public interface OnFoldHeightChangeListener {

        void onFoldHeightChanged(int distance, float percent);

        void onReachThreshold();
    }
}
