/*
 * Turns image files already on disk into bitmaps off the main thread and merges requests for the
 * same URL and path. load and loadList either add callbacks to a matching task in pending, or
 * create a DiskLoadTask, record it and run it on the executor. decodeFile is the decode step the
 * task calls. Results reach callbacks through notifiers posted to the main thread.
 */
package com.prisario.appwall.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lb.library.Logger;
import com.lb.library.ObjectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DiskLoader {
    /**
     * At most one thread runs, so decodes happen one at a time in queue order. The idle thread
     * ends after 100 ms.
     */
    private static final Executor executor = new ThreadPoolExecutor(0, 1, 100L,
            TimeUnit.MILLISECONDS, new LinkedBlockingDeque());
    /**
     * Guarded by locking the list itself; DiskLoadTask.run removes its entry after posting its
     * result.
     */
    static final List pending = new ArrayList();

    /**
     * Returns null when the file is missing or can't be decoded, or when decoding throws an
     * exception or runs out of memory.
     */
    public static Bitmap decodeFile(String url, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // These flags let older Android releases purge and recreate the pixel memory; Lollipop and
        // later ignore them.
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        // The test is case-sensitive, so "a.jpg" decodes as RGB_565 with no alpha, while "a.JPG"
        // or "a.png" keeps ARGB_8888.
        options.inPreferredConfig = url.endsWith(".jpg") ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;// RGB_565比ARGB_8888小一倍
        options.inMutable = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            if (Logger.enabled)
                Log.e("AppWallDiskLoader", e.getMessage());
        } catch (OutOfMemoryError e) {
            if (Logger.enabled)
                Log.e("AppWallDiskLoader", e.getMessage());
        }
        return bitmap;
    }

    public static void load(ImageCallback callback, String url, String path) {
        DiskLoadTask task = find(url, path);
        if (task == null) {
            task = new DiskLoadTask(url, path);
            task.addCallback(callback);
            synchronized (pending) {
                pending.add(task);
            }
            executor.execute(task);
            return;
        }
        task.addCallback(callback);
    }

    /**
     * Used when a download finishes. The callbacks are copied into the task's own list, so later
     * changes to the given list don't reach it.
     */
    public static void loadList(List callbacks, String url, String path) {
        DiskLoadTask task = find(url, path);
        if (task == null) {
            task = new DiskLoadTask(url, path);
            task.addCallbacks(callbacks);
            synchronized (pending) {
                pending.add(task);
            }
            executor.execute(task);
            return;
        }
        task.addCallbacks(callbacks);
    }

    private static DiskLoadTask find(String url, String path) {
        synchronized (pending) {
            Iterator iterator = pending.iterator();
            while (iterator.hasNext()) {
                DiskLoadTask task = (DiskLoadTask) iterator.next();
                if (ObjectUtils.isEqual(path, task.path) && ObjectUtils.isEqual(url, task.url)) {
                    return task;
                }
            }
        }
        return null;
    }

}
