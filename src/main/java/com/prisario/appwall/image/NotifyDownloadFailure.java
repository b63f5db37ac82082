/*
 * Runs on the main thread to report a failed download to each callback of a DownloadTask, then
 * empties that list.
 */
package com.prisario.appwall.image;

import java.util.List;

final class NotifyDownloadFailure implements Runnable {
    final DownloadTask task;

    NotifyDownloadFailure(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        for (ImageCallback callback : (List<ImageCallback>) task.callbacks)
            callback.onFailure(task.url);
        task.callbacks.clear();
    }
}
