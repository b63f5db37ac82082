/*
 * Decodes one cached file in the background and passes the result to every callback attached while
 * the task was pending. run decodes on DiskLoader's worker thread, posts NotifyDiskSuccess or
 * NotifyDiskFailure to the main thread, and then removes itself from DiskLoader.pending.
 */
package com.prisario.appwall.image;

import android.graphics.Bitmap;

import com.lb.library.MainHandler;

import java.util.ArrayList;
import java.util.List;

final class DiskLoadTask implements Runnable {
    final String url;
    final String path;
    final List callbacks;

    public DiskLoadTask(String url, String path) {
        this.url = url;
        this.path = path;
        callbacks = new ArrayList();
    }

    public final void addCallbacks(List callbacks) {
        synchronized (this.callbacks) {
            this.callbacks.addAll(callbacks);
        }
    }

    public final void addCallback(ImageCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    @Override
    public final void run() {
        Bitmap bitmap = DiskLoader.decodeFile(url, path);
        if (bitmap != null) {
            MainHandler.getInstance().post(new NotifyDiskSuccess(this, bitmap));
        } else {
            MainHandler.getInstance().post(new NotifyDiskFailure(this));
        }
        // Callbacks attached before this removal can still be served, because the notifier reads
        // task.callbacks only when it runs on the main thread. After removal, a new request for
        // the same pair starts a fresh task.
        synchronized (DiskLoader.pending) {
            DiskLoader.pending.remove(this);
        }
    }
}
