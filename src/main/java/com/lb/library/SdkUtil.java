package com.lb.library;

import android.os.Build;

/**
 * 系统版本判断
 */
public final class SdkUtil {

    /**
     * Whether the device runs the given API level or a later one.
     */
    public static boolean isAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
