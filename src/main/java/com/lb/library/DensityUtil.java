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
}
