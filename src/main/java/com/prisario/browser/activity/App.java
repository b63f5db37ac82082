/*
 * Application class that sets up push delivery as soon as the base context is attached. onCreate
 * then stores the instance, turns off logging, sets up the utilities and crash handler, and clears
 * the trace and full screen flags. resetPreferences clears the same two flags and finishes every
 * tracked activity; MainCleanupRunnable calls it as its last step.
 */
package com.prisario.browser.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.prisario.browser.util.SettingsManager;
import com.prisario.push.PushConfig;
import com.prisario.push.PushManager;
import com.lb.library.ActivityTracker;
import com.lb.library.AndroidUtil;
import com.lb.library.CrashHandler;
import com.lb.library.Logger;
import com.weather.PushMessageHandler;

import yong.desk.weather.GAPP;
import yong.desk.weather.MainActivity;

public class App extends GAPP {
    @SuppressLint("StaticFieldLeak")
    public static App instance;

    public static void resetPreferences() {
        SettingsManager.getInstance().setTrace(false);
        SettingsManager.getInstance().setFullScreenState(false);
        ActivityTracker.getInstance().finishAllActivities();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Skips a second init when push already reports started. The daemon option is enabled only
        // below API 21.
        if (!PushManager.getInstance().isStarted()) {
            PushManager.getInstance().init(this, new PushConfig()
                    .clearTextIds()
                    .setInterval(172800000L)
                    .setRandomMode()
                    .hideNotification()
                    .setDefaultIcon()
                    .setTargetClass(MainActivity.class)
                    .setDaemonEnabled(Build.VERSION.SDK_INT < 21)
                    .setDefaultTitle()
                    .setCallback(new PushMessageHandler()));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Logger.enabled = false;
        AndroidUtil.init(this, -44598902, -1950385125);
        CrashHandler.getInstance().init("WebBrowserSlideAS");

        // Clearing both flags at each process start means a value left by an earlier run is reset.
        SettingsManager.getInstance().setTrace(false);
        SettingsManager.getInstance().setFullScreenState(false);
    }
}
