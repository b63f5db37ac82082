package com.lb.library;

import java.util.Collection;
import java.util.Iterator;

/**
 * Utility methods for working with collections.
 */
public final class CollectionUtils {

    /**
     * Removes all elements from the given collection that satisfy the specified predicate.
     *
     * <p>It iterates through the collection and removes elements
     * for which the predicate's {@code test()} method returns {@code true}.</p>
     */
    public static void removeMatching(Collection collection, Predicate predicate) {
        // Removing through the iterator avoids the ConcurrentModificationException that a direct
        // remove during iteration would throw. An empty collection is left unchanged.
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (predicate.test(iterator.next()))
                iterator.remove();
        }
    }
}
