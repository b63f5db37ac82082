package com.analytics.agent;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics agent's screen tracking (not served): the calls are only written to
 * the log.
 */
public final class AnalyticsAgent {
    private AnalyticsAgent() {
    }

    public static void onResume(Activity activity) {
        Log.i("AnalyticsAgent", "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i("AnalyticsAgent", "pause " + activity.getClass().getSimpleName());
    }
}
