/*
 * Delivers DownloadFile updates on the main looper that DownloadController passes in. For each
 * message, it calls onDownloadUpdated on every non-null registered listener in list order.
 * ProgressTimerTask posts each update as a message whose obj is the DownloadFile.
 */
package com.prisario.browser.module.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;

final class DownloadHandler extends Handler {
    final DownloadController controller;

    DownloadHandler(DownloadController downloadcontroller, Looper looper) {
        super(looper);
        controller = downloadcontroller;
    }

    @Override
    public final void handleMessage(Message message)
    {
        DownloadFile downloadFile = (DownloadFile)message.obj;
        Iterator iterator = controller.listeners.iterator();

        while (iterator.hasNext()) {
            DownloadUpdateListener listener = (DownloadUpdateListener)iterator.next();
            if(listener != null) {
                listener.onDownloadUpdated(downloadFile);
            }
        }
    }
}
