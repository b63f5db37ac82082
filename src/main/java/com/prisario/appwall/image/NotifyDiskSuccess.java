/*
 * Runs on the main thread to hand a decoded bitmap to each callback of a DiskLoadTask, then stores
 * it in BitmapCache so later display calls for that URL hit memory.
 */
package com.prisario.appwall.image;

import android.graphics.Bitmap;

import java.util.List;

final class NotifyDiskSuccess implements Runnable {
    final DiskLoadTask task;
    final Bitmap bitmap;

    NotifyDiskSuccess(DiskLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        for (ImageCallback callback : (List<ImageCallback>) task.callbacks)
            callback.onSuccess(task.url, bitmap);
        task.callbacks.clear();
        BitmapCache.put(task.url, bitmap);
    }
}
