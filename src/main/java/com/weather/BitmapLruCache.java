/*
 * LRU cache that weighs each Bitmap entry by its byte count, so the maxSize passed in is a byte
 * budget; it keeps a reference to its owning BitmapCache.
 */
package com.weather;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache {
    final BitmapCache owner;

    BitmapLruCache(BitmapCache owner,int maxSize) {
        super(maxSize);
        this.owner=owner;
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        return ((Bitmap) value).getByteCount();
    }
}
