/*
 * Checks, under Robolectric, that the shared ActivityTracker counts live activities and reports
 * each change to its listeners, that a repeated initialize or addListener does not double the
 * reports, that finishAllActivities finishes every tracked activity, and that removing listeners
 * by class spares subclasses. Both tests share one tracker instance, so counts are read relative
 * to the first report.
 */
package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityTrackerTest {

    /**
     * Keeps each reported count in order, so tests can check both the values and how many reports
     * came.
     */
    static class CountListener implements AppStateListener {
        final List<Integer> counts = new ArrayList<>();

        @Override
        public void onActivityCountChanged(int activityCount) {
            counts.add(activityCount);
        }
    }

    static class SubCountListener extends CountListener {
    }

    @Test
    public void tracksActivitiesTellsListenersAndFinishesAll() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        tracker.initialize(app);
        tracker.initialize(app);
        CountListener listener = new CountListener();
        tracker.addListener(listener);
        tracker.addListener(listener);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Earlier activities may still be counted by the shared tracker. For example, a first
        // report of 3 gives base 2, so 4 is expected next.
        int base = listener.counts.get(0) - 1;
        assertEquals(base + 2, (int) listener.counts.get(1));
        // Two reports for two activities show that neither the second initialize nor the second
        // addListener added a callback.
        assertEquals(2, listener.counts.size());

        tracker.finishAllActivities();
        assertTrue(first.get().isFinishing());
        assertTrue(second.get().isFinishing());
        first.pause().stop().destroy();
        // The third report comes once first is destroyed and is one below base + 2.
        assertEquals(base + 1, (int) listener.counts.get(2));
    }

    @Test
    public void removesOnlyListenersOfTheExactClass() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        tracker.initialize(RuntimeEnvironment.getApplication());
        CountListener plain = new CountListener();
        SubCountListener sub = new SubCountListener();
        tracker.addListener(plain);
        tracker.addListener(sub);
        // Matches the exact class only, so sub stays registered and gets the one report.
        tracker.removeListenersOfClassIfPresent(CountListener.class);

        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(plain.counts.isEmpty());
        assertEquals(1, sub.counts.size());
    }
}
