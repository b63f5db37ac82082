package com.prisario.browser.activity;

import com.lb.library.ActivityTracker;

/**
 * Delegates to App.resetPreferences, which resets two flags and finishes all tracked activities.
 */
final class MainCleanupRunnable implements Runnable {
    final ActivityMain activity;

    MainCleanupRunnable(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ActivityTracker.getInstance();
        App.resetPreferences();
    }
}
