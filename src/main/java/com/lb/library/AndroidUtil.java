package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 界面跳转工具
 */
public final class AndroidUtil {
    /**
     * Called by the application with two values whose meaning is not known. Nothing in the program
     * reads them or the context afterwards, so nothing is kept, derived or granted from them.
     */
    public static void init(Context context, int first, int second) {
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
