/*
 * Downloads image files over HTTP to a local path and merges concurrent requests for the same URL
 * and path. enqueue either adds the callback to a matching task in pending, or creates a
 * DownloadTask, records it in pending and hands it to the executor. The task calls downloadFile,
 * posts its result to the main thread and then removes itself from pending. downloadFile writes
 * into path plus ".temp" and renames that file to the final path only after the whole body has
 * been copied.
 */
package com.prisario.appwall.image;

import android.util.Log;

import com.lb.library.FileUtils;
import com.lb.library.IoUtils;
import com.lb.library.Logger;
import com.lb.library.ObjectUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BitmapDownloader {
    /**
     * Idle threads end after 100 ms. The queue is unbounded, so extra tasks wait in it rather than
     * growing the pool past its first worker.
     */
    private static final Executor executor = new ThreadPoolExecutor(0, 2, 100L,
            TimeUnit.MILLISECONDS, new LinkedBlockingDeque());
    /**
     * Holds tasks that are queued or running, guarded by locking the list itself; each
     * DownloadTask removes its own entry when it finishes.
     */
    static final List pending = new ArrayList();

    /**
     * The callback may be null, as preload passes, and then the download runs with no one to
     * notify. A request matching a pending task only adds its callback, so one URL and path pair
     * is fetched once.
     */
    public static void enqueue(ImageCallback imageCallback, String url, String path) {
        DownloadTask downloadTask = find(url, path);
        if (downloadTask == null) {
            downloadTask = new DownloadTask(url, path);
            if (imageCallback != null) {
                downloadTask.addCallback(imageCallback);
            }
            synchronized (pending) {
                pending.add(downloadTask);
            }
            executor.execute(downloadTask);
            return;
        }
        if (imageCallback != null) {
            downloadTask.addCallback(imageCallback);
        }
    }

    private static void copyStream(InputStream inputStream, RandomAccessFile randomAccessFile) throws IOException {
        // Reads in 2048-byte chunks until read returns -1, writing at the file's current position.
        byte[] bytes = new byte[2048];
        int num = 0;
        while ((num = inputStream.read(bytes)) != -1) {
            randomAccessFile.write(bytes, 0, num);
        }
    }

    // Resumes into the ".temp" file from its current length, then renames it to the target path.
    public static boolean downloadFile(String url, String path) {
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        RandomAccessFile randomAccessFile = null;
        File tempFile = null;
        try {
            final File file = new File(path);
            tempFile = new File(path + ".temp");
            FileUtils.createFile(tempFile.getAbsolutePath(), false);
            // The length of bytes left by an earlier attempt, which is 0 for a new file. For
            // example, 5000 leftover bytes produce the header "bytes=5000-".
            final long tempSize = tempFile.length();
            httpURLConnection = (HttpURLConnection) (new URL(url)).openConnection();
            httpURLConnection.setRequestMethod("GET");
            // The 15 second limit covers both connecting and each read.
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setReadTimeout(15000);
            // HTTP header names are case-insensitive, so the lowercase "range" still asks the
            // server for everything from tempSize onward.
            httpURLConnection.setRequestProperty("range", "bytes=" + tempSize + "-");
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            if (Logger.enabled) {
                Log.i("AppWallBitmapDownloader", "httpUrl:" + url);
                Log.i("AppWallBitmapDownloader", "tempFile:" + tempSize);
                Log.i("AppWallBitmapDownloader", "responseCode:" + responseCode);
            }
            // 206 means the server honoured the range, so writing seeks to tempSize and appends
            // after the saved bytes. 200 brings the whole file, which replaces them. Any other
            // answer is a failure and caches nothing.
            if (responseCode == HttpURLConnection.HTTP_PARTIAL || responseCode == HttpURLConnection.HTTP_OK) {
                randomAccessFile = new RandomAccessFile(tempFile, "rw");
                // Truncating the file drops the stale partial bytes before the full body is
                // written from offset 0.
                if (responseCode == HttpURLConnection.HTTP_OK)
                    randomAccessFile.setLength(0);
                else
                    randomAccessFile.seek(tempSize);
                inputStream = httpURLConnection.getInputStream();
                copyStream(inputStream, randomAccessFile);
            } else {
                return false;
            }
            // The result is the rename's outcome. On false, the complete data stays in the ".temp"
            // file.
            return tempFile.renameTo(file);
        } catch (IOException e) {
            if (Logger.enabled)
                Log.e("AppWallBitmapDownloader", e.getMessage());
            return false;
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(randomAccessFile);
            if (httpURLConnection != null)
                try {
                    httpURLConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Linear scan under the list's lock; a task matches only when both its path and its url match.
     */
    private static DownloadTask find(String url, String path) {
        synchronized (pending) {
            Iterator iterator = pending.iterator();
            while (iterator.hasNext()) {
                DownloadTask downloadTask = (DownloadTask) iterator.next();
                if (ObjectUtils.isEqual(path, downloadTask.path) && ObjectUtils.isEqual(url, downloadTask.url)) {
                    return downloadTask;
                }
            }
        }
        return null;
    }
}
