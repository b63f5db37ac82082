/*
 * Shared state sets and builders for StateListDrawable backgrounds. Each builder adds a
 * pressed-and-enabled entry first and an empty-state entry second, then sets the empty state so
 * the normal entry shows at once. A state list picks the first entry whose set matches the view's
 * state, and the empty set matches any state, so this order lets the pressed entry win while
 * pressed and makes the second entry the fallback.
 */
package com.lb.library;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public final class StateDrawables {
    public final static int[] EMPTY_STATE = new int[0];
    /**
     * Both states are required, so a view that is pressed but disabled shows the fallback entry.
     */
    public final static int[] PRESSED_ENABLED_STATE = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
    public final static int[] SELECTED_STATE = new int[]{android.R.attr.state_selected};
    public final static int[] CHECKED_STATE = new int[]{android.R.attr.state_checked};
    /**
     * A negated attribute matches only when that state is false.
     */
    public final static int[] UNCHECKED_STATE = new int[]{-android.R.attr.state_checked};
    public final static int[] DISABLED_STATE = new int[]{-android.R.attr.state_enabled};
    public final static int[] ENABLED_STATE = new int[]{android.R.attr.state_enabled};

    /**
     * 按下时显示给定颜色，其他状态透明
     */
    public static Drawable createSolidStateDrawable(int color) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        ColorDrawable pressColorDrawable = new ColorDrawable(color);
        stateListDrawable.addState(StateDrawables.PRESSED_ENABLED_STATE, pressColorDrawable);
        // The drawable shows nothing when it is not pressed.
        stateListDrawable.addState(StateDrawables.EMPTY_STATE, new ColorDrawable(Color.TRANSPARENT));
        stateListDrawable.setState(StateDrawables.EMPTY_STATE);
        return stateListDrawable;
    }

    /**
     * 生成两个状态颜色的背景
     */
    public static Drawable createTwoColorDrawable(int normalColor, int pressedColor, float cornerRadius) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(normalColor);
        normal.setCornerRadius(cornerRadius);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(pressedColor);
        pressed.setCornerRadius(cornerRadius);
        stateListDrawable.addState(PRESSED_ENABLED_STATE, pressed);
        // Must follow the pressed entry; added first, the empty set would match every state and
        // the pressed color would never show.
        stateListDrawable.addState(EMPTY_STATE, normal);
        stateListDrawable.setState(StateDrawables.EMPTY_STATE);
        return stateListDrawable;
    }

    /**
     * 生成两个状态drawable的背景
     */
    public static Drawable createStateDrawable(Drawable drawable, Drawable pressedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(PRESSED_ENABLED_STATE, pressedDrawable);
        stateListDrawable.addState(EMPTY_STATE, drawable);
        stateListDrawable.setState(EMPTY_STATE);
        return stateListDrawable;
    }
}
