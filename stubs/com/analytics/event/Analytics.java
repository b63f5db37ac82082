package com.analytics.event;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics agent (not served): events are only written to the log.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void onEvent(Context context, String event, Map values) {
        Log.i("Analytics", event + " " + values);
    }
}
