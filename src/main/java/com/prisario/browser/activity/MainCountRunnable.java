/*
 * Writes the visible tab count into the tab counter; it touches a view, so it must run on the UI
 * thread.
 */
package com.prisario.browser.activity;

final class MainCountRunnable implements Runnable {
    final ActivityMain activity;

    MainCountRunnable(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.tabTextView.setText(String.valueOf(activity.countVisibleTabs()));
    }
}
