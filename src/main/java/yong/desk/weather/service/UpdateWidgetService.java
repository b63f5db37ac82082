package yong.desk.weather.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.Date;

/**
 * Runs while a 4x1 widget exists. TIME_TICK can only be registered at run time, so this service
 * holds the receiver that redraws the widget clock once a minute.
 */
public class UpdateWidgetService extends Service {
    Date now;
    AppWidgetManager appWidgetManager;
    private TimeTickReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        now = new Date();
        appWidgetManager = AppWidgetManager.getInstance(this);
        receiver = new TimeTickReceiver(this);
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
