package com.lb.library;

/**
 * A simple predicate used to filter elements in a collection.
 */
public interface Predicate {
    /**
     * Evaluates this predicate against the supplied value.
     */
    boolean test(Object value);
}
