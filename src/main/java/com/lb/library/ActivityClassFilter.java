/*
 * Predicate that matches an element only when its runtime class is exactly the target class, so
 * subclasses never match; a null element throws NullPointerException at getClass.
 */
package com.lb.library;

/****
 * {@link Predicate} implementation to match listeners by exact class.
 */
final class ActivityClassFilter implements Predicate {
    final ActivityTracker tracker;
    final Class targetClass;

    ActivityClassFilter(ActivityTracker tracker, Class targetClass) {
        this.tracker = tracker;
        this.targetClass = targetClass;
    }

    @Override
    public final boolean test(Object listener) {
        return ((AppStateListener)listener).getClass() == targetClass;
    }
}
