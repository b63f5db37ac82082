package com.prisario.push;

/**
 * Stand-in for the push service client's settings. It keeps what the app sets; only the callback
 * is used by anything here.
 */
public class PushConfig {
    private long interval;
    private boolean randomMode;
    private boolean showNotification = true;
    private boolean daemonEnabled;
    private Class targetClass;
    private NotificationHandler callback;

    public PushConfig clearTextIds() {
        return this;
    }

    public PushConfig setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public PushConfig setRandomMode() {
        this.randomMode = true;
        return this;
    }

    public PushConfig hideNotification() {
        this.showNotification = false;
        return this;
    }

    public PushConfig setDefaultIcon() {
        return this;
    }

    public PushConfig setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public PushConfig setDaemonEnabled(boolean enabled) {
        this.daemonEnabled = enabled;
        return this;
    }

    public PushConfig setDefaultTitle() {
        return this;
    }

    public PushConfig setCallback(NotificationHandler callback) {
        this.callback = callback;
        return this;
    }

    public NotificationHandler getCallback() {
        return callback;
    }
}
