/*
 * Runs on the main thread after a successful download. It passes the task's callbacks to
 * DiskLoader to decode the new file, then marks the first gift whose URL matches as downloaded.
 */
package com.prisario.appwall.image;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;

import java.util.Iterator;
import java.util.List;

final class NotifyDownloadSuccess implements Runnable {
    final DownloadTask task;

    NotifyDownloadSuccess(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // This runs even when the callback list is empty, so a preloaded file is still decoded and
        // cached.
        DiskLoader.loadList(task.callbacks, task.url, task.path);
        List gifts = AppWallManager.getInstance().getGiftCache().getGifts();
        GiftEntity findGift = null;
        String url = task.url;
        Iterator iterator = gifts.iterator();
        while (iterator.hasNext()) {
            GiftEntity gift = (GiftEntity) iterator.next();
            if (url.equals(gift.getUrl())) {
                findGift = gift;
                break;
            }
        }
        if (findGift != null) {
            findGift.setDownloaded(true);
            // A gift that isn't saved yet is stored through the gift DAO; one already saved only
            // has its flag changed in memory.
            if (!findGift.isSaved()) {
                AppWallManager.getInstance().getGiftDao().save(findGift);
            }
        }
    }
}
