package yong.desk.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weather.WeatherCityManager;

/**
 * Receives the close button of the weather notification and takes the notification away.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("notification_cancelled".equals(intent.getAction())) {
            WeatherCityManager.getInstance(context.getApplicationContext()).cancelNotification();
        }
    }
}
