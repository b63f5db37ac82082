/*
 * Runs on the DownloadController's Timer thread every two seconds and refreshes each still-running
 * download from the system DownloadManager. It copies the shared list under its lock, then queries
 * each running entry by id without holding the lock. Each entry is updated in place and posted to
 * DownloadHandler. The first successful query of an entry fills in its name, paths, URL, size and
 * type; later queries update size, time, status and speed. When nothing is running or no listener
 * is registered, it cancels and clears the timer under the class lock shared with startPolling.
 */
package com.prisario.browser.module.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.lb.library.DbUtils;
import com.lb.library.Logger;
import com.lb.library.SdkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
    final DownloadController controller;

    ProgressTimerTask(DownloadController downloadcontroller) {
        super();
        controller = downloadcontroller;
    }

    @Override
    public final void run() {
        List downloads;
        synchronized(controller.downloads) {
            // The copy lets queries run without blocking list changes, and removals during a pass
            // do not disturb the iteration.
            downloads = new ArrayList(controller.downloads);
        }

        boolean allFinished = true;
        DownloadFile downloadFile;
        for(Iterator iterator = downloads.iterator(); iterator.hasNext(); ) {
            downloadFile = (DownloadFile)iterator.next();
            // Finished entries are skipped and cost no query.
            if(downloadFile.isRunning()) {
                DownloadManager.Query query = (new DownloadManager.Query()).setFilterById(new long[]{downloadFile.getId()});
                Cursor cursor = null;

                try {
                    cursor = controller.systemDownloadManager.query(query);
                    if(cursor != null) {
                        if(cursor.moveToFirst()) {
                            long lastModifiedTime = downloadFile.getLastModifiedTime();
                            long originalSize = downloadFile.getCurrentSize();
                            // These strings are DownloadManager column names.
                            downloadFile.setCurrentSize(cursor.getLong(cursor.getColumnIndex("bytes_so_far")));
                            downloadFile.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("last_modified_timestamp")));
                            downloadFile.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                            // A null URL marks an entry not yet described; a size still at -1 also
                            // lands in the else branch, so its details are reread on each pass.
                            if(downloadFile.getUrl() != null && downloadFile.getTotalSize() >= 0L) {
                                // The system timestamps are used only when time moved forward and
                                // bytes grew; otherwise the byte delta is divided by the 2000 ms
                                // poll period, so 100000 new bytes gives 50000 per second.
                                if(downloadFile.isRunning() && downloadFile.getLastModifiedTime() > lastModifiedTime && downloadFile.getCurrentSize() > originalSize) {
                                    // Bytes per second: 300000 more bytes over 1500 ms gives
                                    // 300000 * 1000 / 1500 = 200000.
                                    downloadFile.setSpeed((downloadFile.getCurrentSize() - originalSize) * 1000L / (downloadFile.getLastModifiedTime() - lastModifiedTime));
                                } else {
                                    // Fall back to the polling interval
                                    downloadFile.setSpeed((downloadFile.getCurrentSize() - originalSize) * 1000L / 2000L);
                                }
                            } else {
                                downloadFile.setTotalSize(cursor.getLong(cursor.getColumnIndex("total_size")));
                                downloadFile.setFileName(cursor.getString(cursor.getColumnIndex("title")));
                                String localUri = cursor.getString(cursor.getColumnIndex("local_uri"));
                                String local = null;
                                // From Android M on, the local file path comes from the local_uri
                                // column; before that, it comes from local_filename.
                                if(SdkUtil.isAtLeast(Build.VERSION_CODES.M)) {
                                    if(localUri != null) {
                                        local = Uri.parse(localUri).getPath();
                                    }
                                } else {
                                    local = cursor.getString(cursor.getColumnIndex("local_filename"));
                                }
                                downloadFile.setLocalUrl(local);
                                downloadFile.setUrl(cursor.getString(cursor.getColumnIndex("uri")));
                                downloadFile.setMediaType(cursor.getString(cursor.getColumnIndex("media_type")));
                                // No speed is shown for the pass that first describes the entry.
                                downloadFile.setSpeed(0L);
                            }

                            if(Logger.enabled) {
                                Log.e("CustomDownloadManager", "obtainMessage:" + downloadFile.toString());
                            }
                            // Sends what 0 with the DownloadFile as obj; the same object is sent
                            // each time, so listeners see its latest values.
                            controller.handler.obtainMessage(0, downloadFile).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    // A failing query only skips this entry, and the loop goes on.
                    e.printStackTrace();
                } finally {
                    DbUtils.close(cursor, null);
                }

                // An entry whose query returned no row keeps its earlier running status and so
                // keeps polling alive.
                if(downloadFile.isRunning()) {
                    allFinished = false;
                }
            }
        }

        boolean isListenerListEmpty;
        synchronized(controller.listeners) {
            isListenerListEmpty = controller.listeners.isEmpty();
        }

        if(Logger.enabled) {
            Log.e("CustomDownloadManager", "isAllFinished:" + allFinished + " isEmpty:" + isListenerListEmpty);
        }

        // Either condition stops polling; startDownload or addListener starts it again.
        if(allFinished || isListenerListEmpty) {
            synchronized(DownloadController.class) {
                if(controller.pollTimer != null) {
                    // Cancelling from inside run lets this run finish and blocks later runs;
                    // clearing pollTimer allows startPolling to create a new Timer.
                    controller.pollTimer.cancel();
                    controller.pollTimer = null;
                }
            }
        }

    }
}
