/*
 * Writes error-level log entries, which are dropped while the public enabled flag is false.
 */
package com.lb.library;

import android.util.Log;

public final class Logger {

    public static boolean enabled = true;

    public static void logError(String cat, String message) {
        if(enabled)
            Log.e(cat, message);
    }
}
