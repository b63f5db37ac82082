/*
 * Holds the user's weather cities in a static list that is loaded from WeatherCityDao when the
 * first instance is built. It lets callers read, remove, refresh and add cities by index. A
 * refresh replaces the entry in place with loaded weather, or with a bare entry that keeps only
 * the name and coordinates. The cities also feed a text summary and an ongoing status-bar
 * notification. getInstance must run before any static accessor, because the list is null until
 * then.
 */
package com.weather;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;

import secure.explorer.web.browser.R;
import com.weather.model.WeatherEntity;
import yong.desk.weather.GAPP;
import yong.desk.weather.MainActivity;
import yong.desk.weather.NotificationBroadcastReceiver;
import yong.desk.weather.data.WeatherCityDao;
import yong.desk.weather.location.AppUtil;

public final class WeatherCityManager {
    private static WeatherCityManager instance;
    /**
     * The list is static but assigned by the constructor, so every static method depends on the
     * singleton having been built.
     */
    private static ArrayList cityList = null;
    private Context context;

    private WeatherCityManager(Context context) {
        this.context = context;
        WeatherCityDao dao = new WeatherCityDao(context);
        cityList = dao.loadWeatherCities();
    }

    public static int getCityCount() {
        return cityList.size();
    }

    /**
     * The context from the first call is kept for the life of the instance, and later arguments
     * are ignored.
     */
    public static WeatherCityManager getInstance(Context context) {
        if (instance == null)
            instance = new WeatherCityManager(context);
        return instance;
    }

    public static void removeCity(int index) {
        cityList.remove(index);
    }

    public static ArrayList getCityList() {
        return cityList;
    }

    /**
     * The update request to WeatherLoader runs before the result is read back, so the read sees
     * fresh data. An index past the end is ignored without error.
     */
    public static void refreshCity(int index) {
        if (cityList.size() > index) {
            WeatherEntity city = (WeatherEntity) cityList.get(index);
            String cityName = city.getCityName();
            String locLat = city.getLocLat();
            String locLon = city.getLocLon();
            WeatherLoader.updateWeather(cityName, locLat, locLon);
            WeatherEntity res = WeatherLoader.getWeather(cityName, locLat, locLon);
            if (res == null) {
                res = new WeatherEntity();
                res.setCityName(cityName);
                res.setLocLat(locLat);
                res.setLocLon(locLon);
            }
            try {
                // Removing and then inserting at the same index keeps the city in its position in
                // the list.
                cityList.remove(index);
                cityList.add(index, res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The selection here comes from GAPP.loadCityIndex, whereas getSelectedCity uses
     * WeatherSettings.getDefaultMode. It returns null when the saved index is beyond the list.
     */
    public static String getSelectedCityName() {
        if (cityList.size() <= GAPP.loadCityIndex())
            return null;
        return ((WeatherEntity) cityList.get(GAPP.loadCityIndex())).getCityName();
    }

    /**
     * This works like refreshCity but does not ask WeatherLoader to update first, so it only reads
     * weather that is already stored.
     */
    public static void updateCity(int index) {
        if (cityList.size() > index) {
            WeatherEntity city = (WeatherEntity) cityList.get(index);
            String cityName = city.getCityName();
            String locLat = city.getLocLat();
            String locLon = city.getLocLon();
            WeatherEntity res = WeatherLoader.getWeather(cityName, locLat, locLon);
            if (res == null) {
                res = new WeatherEntity();
                res.setCityName(cityName);
                res.setLocLat(locLat);
                res.setLocLon(locLon);
            }
            try {
                cityList.remove(index);
                cityList.add(index, res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static WeatherEntity getSelectedCity() {
        int idx = WeatherSettings.getInstance().getDefaultMode();
        if (cityList.size() <= idx)
            return null;
        return (WeatherEntity) cityList.get(idx);
    }

    public static WeatherEntity getCity(int index) {
        return (WeatherEntity) cityList.get(index);
    }

    /**
     * The notification id is the title string's resource id, the same id showNotification posts
     * under, so this removes that notification.
     */
    public final void cancelNotification() {
        ((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.string.notification_title);
    }

    /**
     * Only an empty list returns null, and the index is not checked against the list size.
     */
    public static String buildWeatherSummary(int index) {
        if (cityList.size() == 0)
            return null;
        Calendar calendar = Calendar.getInstance();
        // Field 7 is DAY_OF_WEEK, where Sunday is 1 and Saturday is 7, so dayNum runs from 0 to 6.
        // On a Friday, dayNum is 5 and (5+2)%7 gives 0, the index two days ahead.
        int dayNum = calendar.get(7) - 1;
        WeatherEntity city = (WeatherEntity) cityList.get(index);
        String str1 = city.getCityName() + " ,current weather conditions：" + city.getCurrentTemp() + "°, " + city.getWeatherDesc() + ", " + city.getDay0TempRange();
        String str2 = str1 + "; Tomorrow ：" + city.getDay1().getWeatherInfo().getWeatherDesc() + ", " + city.getDay1TempRange();
        String str3 = str2 + ";  " + WeatherIcons.dayName((dayNum + 2) % 7) + ":" + city.getDay2().getWeatherInfo().getWeatherDesc() + ", " + city.getDay2TempRange();
        // The summary ends with day 0's moonrise value.
        return str3 + ";  " + city.getDay0().getMoonrise();
    }

    /**
     * The list holds at most nine cities, and further adds are ignored. The new city becomes the
     * saved selected index and is fetched at once.
     */
    public final void addCity(WeatherEntity city) {
        if (cityList.size() < 9) {
            cityList.add(city);
            GAPP.saveCityIndex(cityList.size() - 1);
            refreshCity(cityList.size() - 1);
            // Building a WeatherSettings here reassigns its static preferences from this context,
            // which the static isHaveNotifyWeather call then reads.
            new WeatherSettings(this.context);
            if (WeatherSettings.isHaveNotifyWeather())
                getInstance(this.context).showNotification();
        }
    }

    public final void showNotification() {
        if ((getInstance(this.context).getCityCount() == 0))
            return;
        WeatherSettings.getInstance();
        // The city comes from the default mode setting and is not checked against the list size.
        WeatherEntity city = getCity(WeatherSettings.getDefaultMode());
        NotificationManager notifyMgr = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence text = this.context.getText(R.string.notification_title);
        int iconId = WeatherIcons.iconFor(city.getWeatherCode(), "day0");
        Notification notification = null;
        int cnt = Build.VERSION.SDK_INT;
        // From API 26 a channel is required. Its id is the package name, and importance 2 is
        // IMPORTANCE_LOW.
        if (cnt < 26) {
            notification = new Notification(R.drawable.ic_notification, text, System.currentTimeMillis());
        } else {
            notifyMgr.createNotificationChannel(new NotificationChannel(this.context.getPackageName(), text, 2));
            notification = new Notification.Builder(context, context.getPackageName()).setSmallIcon(R.drawable.ic_notification).build();
        }
        // Ongoing notification that cannot be cleared
        notification.flags |= 32;
        notification.flags |= 2;
        RemoteViews views = new RemoteViews(this.context.getPackageName(), R.layout.notification_weather);
        views.setTextViewText(R.id.notify_city_name, city.getCityName());
        views.setTextViewText(R.id.notify_weather_desc, city.getWeatherDesc());
        views.setTextViewText(R.id.notify_temp_range, city.getDay0TempRange());
        views.setImageViewResource(R.id.notify_weather_icon, iconId);
        views.setTextViewText(R.id.notify_current_temp, city.getCurrentTemp() + "°");
        // Tapping the custom layout launches the package named by AppUtil.getPackageName2, while
        // the notification's own contentIntent opens MainActivity.
        Intent intent = this.context.getPackageManager().getLaunchIntentForPackage(AppUtil.getPackageName2());
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.notify_layout, contentIntent);
        // The close button broadcasts the action "notification_cancelled" to
        // NotificationBroadcastReceiver.
        Intent deleteInfo = new Intent(this.context, NotificationBroadcastReceiver.class);
        deleteInfo.setAction("notification_cancelled");
        deleteInfo.putExtra("type", android.R.attr.type);
        // The close intent can be sent only once.
        PendingIntent closeIntent = PendingIntent.getBroadcast(this.context, 0, deleteInfo, PendingIntent.FLAG_ONE_SHOT);
        views.setOnClickPendingIntent(R.id.notify_close, closeIntent);
        notification.contentView = views;
        PendingIntent notifyContentIntent = PendingIntent.getActivity(this.context, 0, new Intent(this.context, MainActivity.class), 0);
        notification.contentIntent = notifyContentIntent;
        // Posting under the same id replaces any earlier weather notification rather than adding
        // another.
        notifyMgr.notify(R.string.notification_title, notification);
    }
}
