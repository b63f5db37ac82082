package com.lb.library;

/**
 * Told by {@link ActivityTracker} the number of created activities whenever it changes.
 */
public interface AppStateListener {
    void onActivityCountChanged(int activityCount);
}
