/*
 * Records uncaught exceptions to a text file and then ends the process. init must run before any
 * crash: it saves the previous default handler, installs the shared instance in its place and
 * builds the log directory as the external storage root, then rootDirName, then error, ending in a
 * separator. On a crash the report holds the time, the device model and the cause chain from
 * stackTraceToString; it is written to a file named after the timestamp.
 */
package com.lb.library;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 处理异常的类
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created when the class loads, so getInstance never returns null and init installs this same
     * object.
     */
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String logDir;

    private CrashHandler() {
    }

    public void init(String rootDirName) {
        // Read before the replacement below, so the handler that was in place before init is kept.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(instance);
        // log日志存储路径
        logDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + rootDirName
                + File.separator + "error" + File.separator;
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Prints the throwable and then each cause in turn into one buffer; returns null if printing
     * throws.
     */
    private static String stackTraceToString(Throwable thr) {
        PrintWriter pw = null;
        StringWriter sw = null;
        String result = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            thr.printStackTrace(pw);
            Throwable cause = thr.getCause();
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            result = sw.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(pw);
            IoUtils.closeQuietly(sw);
        }
        return result;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handled becomes true for every non-null e. The saved handler is therefore reached only
        // for a null throwable, and otherwise the process is killed.
        boolean handled = false;
        if (e != null) {
            handled = true;
            StringBuffer sb = new StringBuffer();
            // The hour uses the 24-hour HH field, so 3 PM formats as 15. Underscores keep the
            // stamp usable inside a file name.
            String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",
                    Locale.getDefault()).format(new Date(System
                    .currentTimeMillis()));
            sb.append("Time: " + time).append("\n");
            sb.append("Phone :" + Build.MODEL).append("\n");
            sb.append("Exception: " + stackTraceToString(e));
            // The report goes into logDir as crash- plus the same underscore stamp plus .txt.
            String filename = "crash-" + time + ".txt";
            String content =  sb.toString();
            String fileName =  logDir + filename;
                // Passing true deletes any file already at this path, so two crashes within the
                // same second leave only the later report.
                FileUtils.createFile(fileName, true);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(fileName, true);
                    fos.write(content.getBytes());
                    fos.flush();
                } catch (Exception e1) {
                    Logger.logError("FileUtils", "writeStringToFile error");
                } finally {
                    IoUtils.closeQuietly(fos);
                }
        }
        if (!handled && defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            // Reached for every non-null throwable, and also for a null one when no previous
            // handler was saved.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
