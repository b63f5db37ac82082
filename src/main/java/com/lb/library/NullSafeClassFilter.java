package com.lb.library;

/****
 * {@link Predicate} implementation to match listeners by exact class, never matching null.
 */
final class NullSafeClassFilter implements Predicate {
    final ActivityTracker tracker;
    final Class targetClass;

    NullSafeClassFilter(ActivityTracker tracker, Class targetClass) {
        this.tracker = tracker;
        this.targetClass = targetClass;
    }

    @Override
    public final boolean test(Object listener) {
        // A null entry returns false, so it stays in the list and is never cast.
        if(listener == null)
            return false;
        return ((AppStateListener)listener).getClass() == targetClass;
    }
}
