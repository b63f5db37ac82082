/*
 * Saves a WebView page as an .mht archive in one folder on external storage, then lists or deletes
 * those archives. The lazily created singleton fixes the folder path once. saveArchive writes into
 * that folder, and listArchives reads it back through MhtFileFilter and LastModifiedComparator.
 */
package com.prisario.browser.module.archive;

import android.os.Environment;
import android.webkit.WebView;

import com.lb.library.FileUtils;
import com.lb.library.TimeFormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WebArchiveManager {
    private static volatile WebArchiveManager instance;

    private final String storageDir;

    private WebArchiveManager() {
        // The path ends in "/" so a file name can be appended directly.
        storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WebBrowser/";
        FileUtils.createFile(storageDir, false);
    }

    public static WebArchiveManager getInstance() {
        if (instance == null) {
            synchronized (WebArchiveManager.class) {
                if (instance == null) {
                    instance = new WebArchiveManager();
                }
            }
        }
        return instance;
    }

    public static void deleteFiles(List filesToDelete) {
        File f;
        // f.delete() runs as the loop update after each element is cast, so every File in the list
        // is deleted in order, and each boolean result is ignored.
        for(Iterator it = filesToDelete.iterator(); it.hasNext(); f.delete()) {
            f = (File)it.next();
        }
    }

    public final void saveArchive(WebView webView) {
        // The name falls back from the page title to the URL, then to the formatted current time.
        String title = webView.getTitle() != null ? webView.getTitle() : webView.getUrl();
        if (title == null) {
            title = TimeFormatUtils.formatNow();
        }
        final String contentName = storageDir + toFileName(title) + ".mht";
        webView.saveWebArchive(FileUtils.uniqueFileName(contentName));
    }

    private static String toFileName(String name) {
        // Example: "a/b\c" becomes "a_b_c".
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    public final List listArchives() {
        List files = null;
        final File storageDirectory = new File(storageDir);
        File[] mhtArray = storageDirectory.listFiles(new MhtFileFilter(this));
        // listFiles gives null when the folder is missing or unreadable, and an empty list is
        // returned instead.
        if (mhtArray == null) {
            files = new ArrayList(0);
        } else {
            files = new ArrayList<>(mhtArray.length);
            Collections.addAll(files, mhtArray);
            Collections.sort(files, new LastModifiedComparator(this));
        }
        return files;
    }
}
