/*
 * Builds a pressed-feedback background from a fill color and corner radius: on Lollipop and later
 * a RippleDrawable over a rounded fill, clipped by a rounded mask, and on earlier releases a
 * two-state drawable from StateDrawables.
 */
package com.lb.library;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;

import java.util.Arrays;

/**
 * 各种水波纹效果drawable
 */
public final class RippleUtils {
    /**
     * 创建水波纹效果的drawable
     */
    public static Drawable createRippleDrawable(int color, float cornerRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GradientDrawable normal = new GradientDrawable();
            normal.setCornerRadius(cornerRadius);
            normal.setColor(color);
            float[] cornerRadii = new float[8];
            // Eight values because RoundRectShape takes an x and a y radius for each of the four
            // corners.
            Arrays.fill(cornerRadii, cornerRadius);
            RoundRectShape rectShape = new RoundRectShape(cornerRadii, null, null);
            ShapeDrawable maskDrawable = new ShapeDrawable(rectShape);
            return new RippleDrawable(ColorStateList.valueOf(0x33FFFFFF), normal, maskDrawable);
        } else {
            // setAlphaComponent replaces the alpha with 26 of 255, so the pressed color is white
            // at about 10 percent opacity, lower than the 0x33 (51) alpha of the ripple.
            return StateDrawables.createTwoColorDrawable(color, ColorUtils.setAlphaComponent(0x33FFFFFF, 26), cornerRadius);
        }
    }
}
