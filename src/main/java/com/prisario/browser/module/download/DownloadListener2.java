package com.prisario.browser.module.download;

/**
 * Receives each polled DownloadFile on the main thread, about every two seconds while polling
 * runs.
 */
public interface DownloadListener2 {

    void onDownloadUpdated(DownloadFile downloadFile);
}
