/*
 * Home screen widget provider that draws a 4x1 view with a four-digit clock and the saved city's
 * current weather. onUpdate starts a long-running update service and then redraws at once through
 * updateWidget. updateWidget wires click targets to the main activity, to two one-shot services
 * and to another package's launch intent, then fills the weather fields from cached data. When
 * that cached data is older or newer than the configured interval, a WidgetUpdateTask refreshes
 * the city on a new thread and afterwards sends the update_weather_for_browser broadcast.
 */
package yong.desk.weather.widget;

import secure.explorer.web.browser.R;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.util.Log;
import android.widget.RemoteViews;

import com.lb.library.ActivityTracker;
import com.weather.WeatherCityManager;
import com.weather.TimeFormat;
import com.weather.WeatherIcons;
import com.weather.WeatherSettings;
import com.weather.model.WeatherEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import yong.desk.weather.GAPP;
import yong.desk.weather.MainActivity;
import yong.desk.weather.location.AppUtil;
import yong.desk.weather.service.UpdateWeatherByWidgetService;
import yong.desk.weather.service.UpdateWidgetOneTimeService;
import yong.desk.weather.service.UpdateWidgetService;

public class WeatherWidget4x1 extends AppWidgetProvider
{
    /**
     * Created on the first broadcast and reused afterwards; it carries only the action string.
     */
    static Intent updateIntent;
    /**
     * Shared by every updateWidget call and reset to the current time just before the clock digits
     * are read.
     */
    private static Time time;
    
    static {
        WeatherWidget4x1.time = new Time();
    }
    
    /**
     * Called by WidgetUpdateTask once a city refresh has finished.
     */
    public static void sendWidgetUpdateBroadcast(final Context context) {
        if (WeatherWidget4x1.updateIntent == null) {
            WeatherWidget4x1.updateIntent = new Intent();
            WeatherWidget4x1.updateIntent.setAction("update_weather_for_browser");
        }
        context.sendBroadcast(WeatherWidget4x1.updateIntent);
    }
    
    public static void updateWidget(final Context context, final AppWidgetManager manager) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_weather_4x1);
        final PendingIntent openMain = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        views.setOnClickPendingIntent(R.id.widget_main, openMain);
        final PendingIntent refreshOnce = PendingIntent.getService(context, 0,
                new Intent(context, UpdateWidgetOneTimeService.class), 0);
        views.setOnClickPendingIntent(R.id.widget_refresh, refreshOnce);
        final PendingIntent updateWeather = PendingIntent.getService(context, 0,
                new Intent(context, UpdateWeatherByWidgetService.class), 0);
        views.setOnClickPendingIntent(R.id.widget_update_weather, updateWeather);
        final PendingIntent launchApp = PendingIntent.getActivity(context, 0,
                context.getPackageManager().getLaunchIntentForPackage(AppUtil.getPackageName2()), 0);
        views.setOnClickPendingIntent(R.id.widget_launch_app, launchApp);
        // Checked against the city count below, so getCity is reached only with an index that
        // exists; with no cities the weather fields keep their layout defaults.
        final int cityIndex = GAPP.loadCityIndex();
        WeatherCityManager.getInstance(ActivityTracker.getInstance().getApplication());
        if (WeatherCityManager.getCityCount() != 0 && WeatherCityManager.getCityCount() > cityIndex) {
            final long now = System.currentTimeMillis();
            new WeatherSettings(ActivityTracker.getInstance().getApplication());
            // update interval is configured in hours
            final long interval = WeatherSettings.getUpdateInterval() * 3600000;
            // refresh in the background when the cached data is outside the interval in either direction
            if (now - WeatherCityManager.getCity(cityIndex).getLastUpdateTime() > interval
                    || WeatherCityManager.getCity(cityIndex).getLastUpdateTime() - now > interval) {
                // The refresh runs off the calling thread; the fields below are still filled from
                // the cached entity, not from this refresh.
                new Thread(new WidgetUpdateTask(cityIndex, context)).start();
                Log.i("widget", "=======4x1 update  WEATHER======");
            }
            final WeatherEntity weather = WeatherCityManager.getCity(cityIndex);
            views.setTextViewText(R.id.widget_city_name, weather.getCityName());
            final Calendar calendar = Calendar.getInstance();
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // If parsing fails, the calendar keeps the current date, so the weekday shown is
                // today's.
                calendar.setTime(format.parse(weather.getDay0().getDate()));
            }
            catch (ParseException ex) {
                ex.printStackTrace();
            }
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting one gives 0 to 6, so
            // Wednesday, 4, becomes 3.
            final int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            views.setTextViewText(R.id.widget_date, weather.getDay0().getDate());
            views.setTextViewText(R.id.widget_weather_desc, weather.getWeatherDesc());
            views.setTextViewText(R.id.widget_week_day, WeatherIcons.dayName(weekDay));
            views.setTextViewText(R.id.widget_temperature, weather.getCurrentTemp() + "\u00b0");
            views.setImageViewResource(R.id.widget_weather_icon, WeatherIcons.iconFor(weather.getWeatherCode(), "day0"));
        }
        // The clock section runs whether or not a city exists, so the digits are drawn on every
        // call.
        WeatherWidget4x1.time.setToNow();
        // clock is drawn as four digit images
        final int hourTens = WeatherWidget4x1.time.hour / 10;
        // At 09:47, hour 9 gives tens 0 and ones 9, and minute 47 gives tens 4 and ones 7.
        final int hourOnes = WeatherWidget4x1.time.hour % 10;
        final int minuteTens = WeatherWidget4x1.time.minute / 10;
        final int minuteOnes = WeatherWidget4x1.time.minute % 10;
        Log.i("widget", "============4x1 update  time======");
        views.setImageViewResource(R.id.widget_hour_tens, TimeFormat.digitToResource(hourTens));
        views.setImageViewResource(R.id.widget_hour_ones, TimeFormat.digitToResource(hourOnes));
        views.setImageViewResource(R.id.widget_minute_tens, TimeFormat.digitToResource(minuteTens));
        views.setImageViewResource(R.id.widget_minute_ones, TimeFormat.digitToResource(minuteOnes));
        // Pushes the same views to every placed instance of this provider, not only to the ids
        // passed to onUpdate.
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, WeatherWidget4x1.class)), views);
    }
    
    @Override
    public void onDisabled(final Context context) {
        super.onDisabled(context);
        // Stops the service that onUpdate started.
        context.stopService(new Intent(context, UpdateWidgetService.class));
    }
    
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] array) {
        super.onUpdate(context, appWidgetManager, array);
        // A failure to start the service is only printed, so the redraw below still happens.
        try {
            context.startService(new Intent(context, UpdateWidgetService.class));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        updateWidget(context, appWidgetManager);
    }
}
