/*
 * Tracks downloads run by the system DownloadManager in a shared list of DownloadFile entries. The
 * ids are saved to settings after each change made through the public methods. The singleton
 * rebuilds the list from saved ids when it is created. startDownload, removeDownload,
 * removeDownloads and clearDownloads change the list under a lock on the list itself. A Timer runs
 * ProgressTimerTask every two seconds to read each download's state and post updates to
 * DownloadHandler, which calls every registered DownloadUpdateListener on the main looper. New
 * downloads, new listeners or restored ids start the timer, and ProgressTimerTask stops it once
 * nothing is running or nobody listens.
 */
package com.prisario.browser.module.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.prisario.browser.activity.App;
import com.prisario.browser.util.SettingsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class DownloadController {
    public static volatile DownloadController instance = null;

    /**
     * Kept newest first and shared with ProgressTimerTask, which copies it under the same lock.
     */
    final List downloads;
    final List listeners;
    final DownloadManager systemDownloadManager;
    final Handler handler;
    /**
     * Null while not polling; it is set and cleared only under the DownloadController class lock,
     * here and in ProgressTimerTask.
     */
    Timer pollTimer;

    private DownloadController() {
        this.downloads = new ArrayList();
        this.listeners = new ArrayList();
        this.handler = new DownloadHandler(this, Looper.getMainLooper());

        this.systemDownloadManager = (DownloadManager) App.instance.getSystemService(Context.DOWNLOAD_SERVICE);
        // Each saved id becomes a bare DownloadFile whose status starts as running, so the first
        // poll fills in its details.
        final List idList = SettingsManager.getInstance().getDownloadList();
        if (idList.size() > 0) {
            List transientDownloads = new ArrayList<>(idList.size());
            for (Long id: (List<Long>) idList) {
                transientDownloads.add(new DownloadFile(id));
            }
            transientDownloads.removeAll(downloads);
            if (!transientDownloads.isEmpty()) {
                synchronized (this.downloads) {
                    this.downloads.addAll(transientDownloads);
                    // Restores highest-id-first order, matching startDownload, which inserts at
                    // index 0.
                    Collections.sort(this.downloads, new IdComparator(this));
                }
                this.startPolling();
            }
        }
    }

    public static DownloadController getInstance() {
        if (instance == null) {
            synchronized (DownloadController.class) {
                if (instance == null) {
                    instance = new DownloadController();
                }
            }
        }
        return instance;
    }

    public static String getDownloadDirectory() {
        String downloadPath = SettingsManager.getInstance().getDownloadPath();
        // The setting is a path relative to the external storage root, and the returned path stays
        // relative for setDestinationInExternalPublicDir.
        File downloadDir = Environment.getExternalStoragePublicDirectory(downloadPath);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        int num = 1;
        String checkedPath = downloadPath;
        // A file with the same name may exist; append a number until a directory is available.
        // A directory that cannot be made at all ends the search.
        while (downloadDir.exists() && !downloadDir.isDirectory()) {
            // Numbering starts at 2: if "Download" is a file, "Download2" is tried next, then
            // "Download3".
            downloadDir = new File(downloadDir.getParent(), downloadPath + ++num);
            checkedPath = downloadPath + num;
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
        }
        if (!downloadPath.equals(checkedPath)) {
            // Saves the new name so later calls start from a directory that works.
            SettingsManager.getInstance().setDownloadPath(checkedPath);
        }
        return checkedPath;
    }

    /**
     * Callers hold the downloads lock, so the saved ids match the list in the same order.
     */
    private void persistIds() {
        List downloadIds = new ArrayList(this.downloads.size());
        for (DownloadFile downloadFile : (List<DownloadFile>) this.downloads) {
            downloadIds.add(downloadFile.getId());
        }

        SettingsManager.getInstance().setDownloadList(downloadIds);
    }

    private void startPolling() {
        // This is the same lock ProgressTimerTask takes to cancel and clear pollTimer, and a new
        // Timer is only created while pollTimer is null.
        synchronized(DownloadController.class) {
            if(this.pollTimer == null) {
                this.pollTimer = new Timer();
                // The first run happens at once, then one every 2000 ms.
                this.pollTimer.schedule(new ProgressTimerTask(this), 0L, 2000L);
            }
        }
    }

    public final void removeDownload(DownloadFile downloadFile) {
        synchronized(this.downloads) {
            this.downloads.remove(downloadFile);
            // DownloadManager.remove also stops a running transfer and deletes any partial or
            // finished file.
            this.systemDownloadManager.remove(new long[]{downloadFile.getId()});
            this.persistIds();
        }
    }

    public final void addListener(DownloadUpdateListener listener) {
        if(!this.listeners.contains(listener)) {
            synchronized(this.listeners) {
                this.listeners.add(listener);
            }
        }

        // Adding a listener restarts polling if ProgressTimerTask stopped it for lack of
        // listeners.
        this.startPolling();
    }

    public final void removeDownloads(List downloads) {
        synchronized(this.downloads) {
            long[] ids = new long[downloads.size()];

            for(int i = 0; i < downloads.size(); ++i) {
                ids[i] = ((DownloadFile)downloads.get(i)).getId();
            }

            // removeAll matches through DownloadFile.equals, which compares only ids, so separate
            // objects with the same ids remove the tracked entries.
            this.downloads.removeAll(downloads);
            // An empty argument makes no system call but still saves the ids.
            if(ids.length > 0) {
                this.systemDownloadManager.remove(ids);
            }
            this.persistIds();
        }
    }

    public final boolean startDownload(String url, String title, String mimeType) {
        boolean valid = true;

        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(title);
            request.setDescription(url);
            request.allowScanningByMediaScanner();
            request.setMimeType(mimeType);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The title doubles as the file name inside the download folder.
            request.setDestinationInExternalPublicDir(getDownloadDirectory(), title);
            long id = this.systemDownloadManager.enqueue(request);
            DownloadFile downloadFile = new DownloadFile(id);
            // contains compares ids, so an id already tracked is not added twice.
            if (!this.downloads.contains(downloadFile)) {
                synchronized (this.downloads) {
                    // Index 0 keeps the newest download first.
                    this.downloads.add(0, downloadFile);
                    this.persistIds();
                }
                this.startPolling();
            }
        } catch (IllegalArgumentException e) {
            // Thrown when the request cannot accept the URL, for example a non-HTTP scheme; the
            // method then returns false and nothing is tracked.
            e.printStackTrace();
            valid = false;
        }

        return valid;
    }

    public final List getDownloads() {
        // Returns the live list, not a copy; readers on other threads should lock on it as this
        // class does.
        return this.downloads;
    }

    public final void removeListener(DownloadUpdateListener listener) {
        synchronized(this.listeners) {
            this.listeners.remove(listener);
        }
    }

    public final void clearDownloads() {
        synchronized(this.downloads) {
            long[] ids = new long[this.downloads.size()];

            for(int i = 0; i < this.downloads.size(); ++i) {
                ids[i] = ((DownloadFile)this.downloads.get(i)).getId();
            }

            if(ids.length > 0) {
                this.systemDownloadManager.remove(ids);
            }

            // The ids were collected first, so the system removes every entry that is cleared
            // here.
            this.downloads.clear();
            this.persistIds();
        }
    }
}
