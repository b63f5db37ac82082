package com.lb.library;

import android.content.Context;

/**
 * 尺寸转换工具
 */
public final class DensityUtil {

    /**
     * Converts dp to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Text size for chart labels in pixels: 12sp, following the user's font scale.
     */
    public static int getTextSize(Context context) {
        return (int) (12 * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
