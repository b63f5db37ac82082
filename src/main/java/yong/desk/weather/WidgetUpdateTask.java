/*
 * Background task that updates every saved city in turn. Then, on the main thread, it rebuilds
 * MainActivity's pages, redraws the 4x1 home-screen widget and, when the weather-notification
 * setting is on, shows the notification.
 */
package yong.desk.weather;

import android.appwidget.AppWidgetManager;
import android.os.AsyncTask;

import com.weather.WeatherCityManager;
import com.weather.WeatherSettings;

import yong.desk.weather.widget.WeatherWidget4x1;

final class WidgetUpdateTask extends AsyncTask {

    final MainActivity activity;

    WidgetUpdateTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    final protected Object doInBackground(Object[] params) {
        int index = 0;

        while (true) {
            WeatherCityManager.getInstance(this.activity);
            // The count is read again on every pass, so the loop stops at the current number of
            // cities; with no cities it returns at once.
            if (index >= WeatherCityManager.getCityCount()) {
                return null;
            }

            WeatherCityManager.getInstance(this.activity);
            WeatherCityManager.updateCity(index);
            ++index;
        }
    }

    @Override
    final protected void onPostExecute(Object result) {
        // doInBackground only returns null, so this cast to Void cannot fail.
        super.onPostExecute((Void) result);
        // Pages are rebuilt only after every city update is done, because onPostExecute runs after
        // doInBackground returns.
        this.activity.setupPages(true);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this.activity);
        WeatherWidget4x1.updateWidget(this.activity, widgetManager);
        WeatherSettings.getInstance();
        if (WeatherSettings.isHaveNotifyWeather()) {
            WeatherCityManager.getInstance(this.activity).showNotification();
        }
    }

    @Override
    final protected void onPreExecute() {
        super.onPreExecute();
    }
}
