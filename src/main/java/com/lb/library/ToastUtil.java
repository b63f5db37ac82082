package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import secure.explorer.web.browser.R;

/**
 * 提示工具
 */
public final class ToastUtil {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the given text for the given Toast duration (0 is LENGTH_SHORT).
     */
    public static void show(Context context, int duration, String text) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * Warns that many windows are open and memory may run short.
     */
    public static void showMemoryWarning(Activity activity) {
        Toast.makeText(activity, R.string.memory_warning, Toast.LENGTH_LONG).show();
    }
}
