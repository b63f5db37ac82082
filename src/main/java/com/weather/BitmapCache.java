/*
 * Process-wide single instance, created lazily by getInstance, that holds an application context,
 * an LRU bitmap cache and a three-thread pool; all three stay null until init runs, so init must
 * be called before they are used.
 */
package com.weather;

import android.content.Context;
import android.support.v4.util.LruCache;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class BitmapCache {
    private Executor executor;
    private LruCache cache;
    private Context context;

    private static BitmapCache instance;

    private BitmapCache() {}

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public void init(Context conext) {
        this.context = conext;
        int memClass = (int) Runtime.getRuntime().maxMemory() / 8;
        cache = new BitmapLruCache(this, memClass);
        executor = Executors.newFixedThreadPool(3);
    }
}
