/*
 * Callback run on the main looper for each polled download update.
 */
package com.prisario.browser.module.download;

public interface DownloadUpdateListener {

    void onDownloadUpdated(DownloadFile downloadFile);
}
