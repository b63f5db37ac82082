/*
 * Broadcast receiver for the main activity that clears all data in the activity's tab manager on
 * every intent it receives.
 */
package com.prisario.browser.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @See {@link ActivityMain}
 */
final class ActivityMainReceiver extends BroadcastReceiver {
    final ActivityMain activity;

    ActivityMainReceiver(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The intent's action and extras are not checked.
        activity.tabManager.clearAllData();
    }

}
