/*
 * Downloads one URL to one path in the background and carries the callbacks of every enqueue that
 * joined it. run downloads on a BitmapDownloader worker thread, posts NotifyDownloadSuccess or
 * NotifyDownloadFailure to the main thread, and then leaves BitmapDownloader.pending.
 */
package com.prisario.appwall.image;

import com.lb.library.MainHandler;

import java.util.ArrayList;
import java.util.List;

final class DownloadTask implements Runnable {
    final String url;
    final String path;
    final List callbacks;

    public DownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
        callbacks = new ArrayList();
    }

    public final void addCallback(ImageCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    @Override
    public final void run() {
        boolean success = BitmapDownloader.downloadFile(url, path);
        if (success)
            MainHandler.getInstance().post(new NotifyDownloadSuccess(this));
        else
            MainHandler.getInstance().post(new NotifyDownloadFailure(this));
        // After this removal, a new enqueue for the same pair starts a fresh download instead of
        // joining this finished one.
        synchronized (BitmapDownloader.pending) {
            BitmapDownloader.pending.remove(this);
        }
    }

}
