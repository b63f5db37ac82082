package com.prisario.push;

import android.content.Context;

/**
 * Stand-in for the push service client. The push server cannot be had: init only keeps the
 * config and its callback, and nothing is ever pushed unless a caller hands a message to that
 * callback itself.
 */
public class PushManager {
    private static PushManager instance;
    private PushConfig config;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public boolean isStarted() {
        return config != null;
    }

    public void init(Context context, PushConfig config) {
        this.config = config;
    }

    public PushConfig getConfig() {
        return config;
    }
}
