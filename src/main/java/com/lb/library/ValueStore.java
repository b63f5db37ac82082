package com.lb.library;

import java.util.HashMap;
import java.util.Map;

/****
 * General-purpose in-memory key-value store for passing transient values
 * across application components.
 *
 * <p>
 * Objects can be retrieved via {@link #takeValue(String)} and are <b>removed</b> upon retrieval.
 *
 * <p>
 * This implementation is not thread-safe.
 */
public final class ValueStore {

    // Internal in-memory key-value storage.
    private static final Map store = new HashMap<>();

    /**
     * Retrieves the stored value associated with the given key, and removes it
     * from the store.
     *
     * @param key Unique identifier used to store and retrieve the value.
     */
    public static Object takeValue(String key) {
        // The value is removed, so a second take returns null. An absent key and a stored null
        // both also return null.
        return store.remove(key);
    }

    /**
     * Stores a value under the specified key.
     *
     * @param key   Unique identifier for later retrieval.
     * @param value The object to store.
     */
    public static void putValue(String key, Object value) {
        // A later put with the same key replaces the earlier value.
        store.put(key, value);
    }
}
