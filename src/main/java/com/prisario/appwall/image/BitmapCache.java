/*
 * Keeps decoded bitmaps in memory, keyed by URL, each behind a soft reference so the collector can
 * reclaim it under memory pressure. get and put lock the same class monitor, so they never
 * interleave.
 */
package com.prisario.appwall.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BitmapCache {
    private final static Map cache = new HashMap();

    public static synchronized Bitmap get(String url) {
        Bitmap bitmap = null;
        SoftReference reference = (SoftReference) cache.get(url);
        if (reference != null) {
            bitmap = (Bitmap) reference.get();
            // A cleared or recycled entry is dropped when it is read, and the caller sees null,
            // the same as a miss.
            if (bitmap == null || bitmap.isRecycled()) {
                cache.remove(url);
                bitmap = null;
            }
        }
        return bitmap;
    }

    public static void put(String url, Bitmap bitmap) {
        synchronized (BitmapCache.class) {
            SoftReference reference = new SoftReference(bitmap);
            cache.put(url, reference);
        }
    }
}
