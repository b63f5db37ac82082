package com.lb.library;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper for delayed UI tasks; a pending task is cancelled with
 * removeCallbacks.
 */
public final class TaskHandler extends Handler {
    private static TaskHandler instance;

    private TaskHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized TaskHandler getInstance() {
        if (instance == null) {
            instance = new TaskHandler();
        }
        return instance;
    }
}
