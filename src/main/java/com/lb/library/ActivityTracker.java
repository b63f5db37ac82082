package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tracks Activity life-cycle events for the application.
 * <p>
 * Keeps the list of created activities, counts the started activities and can
 * finish all tracked activities.
 * </p>
 * <p>
 * Registered {@link AppStateListener}s are notified whenever the number of
 * tracked activities changes.
 * </p>
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final String CATEGORY_ACTIVITY_LIFECYCLE = "ActivityLifecycle";
    /**
     * Only the Log.d calls depend on this flag. Warnings logged from catch blocks are always
     * written.
     */
    private boolean debugEnabled = false;

    /** Singleton instance. */
    private static ActivityTracker instance;

    private ActivityTracker() {
    }

    /**
     * Created on first use. The second check runs under the class lock, so two threads cannot both
     * construct an instance.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    // ------------------------------
    // Fields
    // ------------------------------

    /** The application instance being tracked. */
    private Application application;

    /** Whether the app is in the process of finishing. */
    private boolean finishing = false;

    /** List of currently created {@link Activity} instances. */
    private final List activities = new ArrayList<>();

    /** Number of currently started activities. */
    private final AtomicInteger startedCount = new AtomicInteger(0);

    /**
     * External listeners notified when the number of activities changes.
     */
    private final List listeners = new ArrayList<>(1);

    private final List pendingActions = new ArrayList<>(1);

    // ------------------------------
    // Accessors and mutators
    // ------------------------------

    /**
     * Returns the current tracked application instance.
     */
    public final Application getApplication() {
        return application;
    }

    /**
     * Initializes this tracker on the given application. Calling it again
     * with the same application has no effect.
     */
    public final void initialize(Application app) {
        // If this same application is already set, the method returns without taking the lock.
        if (application != null && application == app) {
            return;
        }

        synchronized (this) {
            // The check is repeated under the lock, so concurrent calls with one application
            // register the callbacks only once.
            if (application == null || application != app) {
                application = app;
                application.registerActivityLifecycleCallbacks(this);

                if (debugEnabled)
                    Log.d(CATEGORY_ACTIVITY_LIFECYCLE, "initialize()");
            }
        }
    }

    private void flushPending() {
        if (!pendingActions.isEmpty()) {
            for (Object pendingAction : pendingActions) {
            }
        }
    }


    /**
     * Adds a listener to receive activity count updates.
     *
     * @param listener A listener to be notified of app lifecycle events.
     */
    public final void addListener(AppStateListener listener) {
        // A listener that is already present by equals is ignored, so each listener is notified at
        // most once per change.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Removes any listeners whose class matches the specified target class.
     * Matches based on exact class comparison (not subclass).
     */
    public final void removeListenersOfClass(Class cls) {
        // A listener is removed only when its runtime class equals cls exactly. Subclasses are
        // kept.
        CollectionUtils.removeMatching(listeners, new ActivityClassFilter(this, cls));
    }

    /**
     * Null-safe version of {@link #removeListenersOfClass(Class)}
     */
    public final void removeListenersOfClassIfPresent(Class cls) {
        // Like the method above, except that null entries are skipped and kept instead of being
        // cast and read.
        CollectionUtils.removeMatching(listeners, new NullSafeClassFilter(this, cls));
    }

    /**
     * Whether the app is currently finishing/exiting.
     */
    public final boolean isFinishing() {
        return finishing;
    }

    /**
     * Marks the app as finishing.
     */
    public final void markFinishing() {
        // This only sets the flag. It finishes nothing, and no code here ever clears it.
        finishing = true;
    }

    /**
     * Finishes all tracked activities in the app.
     */
    public final void finishAllActivities() {
        // Each finish call is guarded, so one failing activity does not stop the loop. Null
        // entries are skipped.
        for (Activity activity : (List<Activity>) activities) {
            if (activity != null) {
                try {
                    activity.finish();
                } catch (Exception e) {
                    Log.w(CATEGORY_ACTIVITY_LIFECYCLE, e.getMessage());
                }
            }
        }
        if (debugEnabled)
            Log.d(CATEGORY_ACTIVITY_LIFECYCLE, "finishAllActivities");
    }

    // ------------------------------
    // ActivityLifecycleCallbacks implementation
    // ------------------------------

    /**
     * Notifies all registered listeners of the current number of activities.
     */
    private void notifyListeners(int activityCount) {
        // A listener that throws is logged, and the remaining listeners are still called.
        if (!listeners.isEmpty()) {
            for (AppStateListener listener : (List<AppStateListener>) listeners) {
                try {
                    listener.onActivityCountChanged(activityCount);
                } catch (Exception e) {
                    Log.w(CATEGORY_ACTIVITY_LIFECYCLE, e.getMessage());
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.add(activity);
        }
        // Listeners receive the count that already includes this activity.
        notifyListeners(activities.size());
        if (debugEnabled)
            Log.d(CATEGORY_ACTIVITY_LIFECYCLE, "onActivityCreated:" + activity.getClass().getName() + " savedInstanceState " + (savedInstanceState == null ? "is null" : "is not null"));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Every start is matched by a stop, so the count is back at 0 once all activities are
        // stopped.
        startedCount.incrementAndGet();
        flushPending();
        if (debugEnabled)
            Log.d(CATEGORY_ACTIVITY_LIFECYCLE, "onActivityStarted:" + activity.getClass().getName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (debugEnabled)
            Log.d(CATEGORY_ACTIVITY_LIFECYCLE, "onActivityResumed:" + activity.getClass().getName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (debugEnabled)
            Log.d(CATEGORY_ACTIVITY_LIFECYCLE, "onActivityPaused:" + activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Every stop undoes a start, so a count of 0 means no tracked activity is started.
        startedCount.decrementAndGet();
        flushPending();
        if (debugEnabled)
            Log.d(CATEGORY_ACTIVITY_LIFECYCLE, "onActivityStopped:" + activity.getClass().getName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (debugEnabled)
            Log.d(CATEGORY_ACTIVITY_LIFECYCLE, "onActivitySaveInstanceState:" + activity.getClass().getName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
        // Listeners receive the count after removal. A value of 0 means no created activity
        // remains.
        notifyListeners(activities.size());
        if (debugEnabled)
            Log.d(CATEGORY_ACTIVITY_LIFECYCLE, "onActivityDestroyed:" + activity.getClass().getName());
    }
}
