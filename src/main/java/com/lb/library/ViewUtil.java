package com.lb.library;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View 工具类
 */
public final class ViewUtil {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * The view dims while it is pressed. Touches are still handed on to its click listener.
     */
    public static void applyClickEffect(View view) {
        view.setOnTouchListener(new ClickEffectListener());
    }
}
