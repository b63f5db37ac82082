package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 界面跳转工具
 */
public final class AndroidUtil {
    private static Context appContext;
    private static int firstKey;
    private static int secondKey;

    /**
     * Keeps the application context and the two values the application passes. What the values
     * mean is not known: they are kept as given and nothing here reads, derives or grants
     * anything from them.
     */
    public static void init(Context context, int first, int second) {
        appContext = context.getApplicationContext();
        firstKey = first;
        secondKey = second;
    }

    /**
     * Starts the given activity. A context that is not an activity starts it in a new task.
     */
    public static void start(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 关闭界面
     */
    public static void end(Activity activity) {
        activity.finish();
    }
}
