/*
 * A thin filter over android.util.Log: each public method maps to a priority, DEBUG except e
 * (ERROR) and info (INFO).
 */
package com.prisario.adv;

import android.util.Log;

/**
 * Log of the ad library. Messages below the level set by AdvManager (an android.util.Log
 * priority) are dropped.
 */
public final class Logger {
    private static final String TAG = "Adv";
    /**
     * Starts at DEBUG, so VERBOSE never prints; e.g. setLevel(Log.ERROR) leaves only calls to e.
     */
    private static int level = Log.DEBUG;

    private Logger() {
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void d(String message) {
        log(Log.DEBUG, TAG, message);
    }

    public static void e(String message) {
        log(Log.ERROR, TAG, message);
    }

    public static void debug(String message) {
        log(Log.DEBUG, TAG, message);
    }

    public static void debug(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void info(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    public static void log(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void print(String message) {
        log(Log.DEBUG, TAG, message);
    }

    private static void log(int priority, String tag, String message) {
        if (priority >= level) {
            // String.valueOf prints a null message as the text null instead of passing null on.
            Log.println(priority, tag, String.valueOf(message));
        }
    }
}
