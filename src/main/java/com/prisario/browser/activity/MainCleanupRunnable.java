package com.prisario.browser.activity;

import com.prisario.browser.util.SettingsManager;
import com.lb.library.ActivityTracker;

/**
 * Clears the tabs' data when "clear on exit" is on, then delegates to App.resetPreferences, which
 * resets two flags and finishes all tracked activities.
 */
final class MainCleanupRunnable implements Runnable {
    final ActivityMain activity;

    MainCleanupRunnable(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The same clearing as the clear-cache broadcast, before the tabs are closed.
        if (SettingsManager.getInstance().isCache()) {
            activity.tabManager.clearAllData();
        }
        ActivityTracker.getInstance();
        App.resetPreferences();
    }
}
