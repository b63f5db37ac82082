/*
 * Plain holder of one child's deck state: stack index and offset, layout state, animation with its
 * update listener, an animating flag and bounds.
 */
package com.prisario.stackview.views;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import com.prisario.stackview.anim.DeckAnimation;
import com.prisario.stackview.helpers.DeckChildLayout;

/**
 * view的状态，属性管理类
 */
public final class DeckChildParams {
    public int stackIndex;
    public int stackOffset;
    public DeckChildLayout childState;
    public DeckAnimation childAnimation;
    public ValueAnimator.AnimatorUpdateListener animatorListener;
    boolean animating;
    Rect bounds;
}
