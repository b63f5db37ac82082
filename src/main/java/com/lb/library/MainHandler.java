package com.lb.library;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper, for posting results back to the UI thread and
 * for delayed UI tasks; a pending task is cancelled with removeCallbacks.
 */
public final class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
