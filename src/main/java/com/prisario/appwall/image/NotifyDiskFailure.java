/*
 * Runs on the main thread to report a failed decode to each callback of a DiskLoadTask, then
 * empties that list.
 */
package com.prisario.appwall.image;

import java.util.List;

final class NotifyDiskFailure implements Runnable {
    final DiskLoadTask task;

    NotifyDiskFailure(DiskLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        for (ImageCallback callback : (List<ImageCallback>) task.callbacks)
            callback.onFailure(task.url);
        task.callbacks.clear();
    }
}
