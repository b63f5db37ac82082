package com.weather.task;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.AsyncTask;

import com.weather.WeatherCityManager;
import com.weather.WeatherSettings;
import com.weather.callback.OnWeatherLoaded;

import yong.desk.weather.widget.WeatherWidget4x1;

/**
 * An asynchronous task that updates the weather info of all cities. After
 * that, it hands the selected city to the callback, refreshes the widget and,
 * if enabled, shows the weather notification.
 * 
 */
public final class WeatherLoadTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private OnWeatherLoaded callback;

    public WeatherLoadTask(Context context, OnWeatherLoaded callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // we iterate through all the cities
        for (int i = 0; i < WeatherCityManager.getInstance(context).getCityCount(); i++) {
            WeatherCityManager.getInstance(context).updateCity(i);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (callback != null) {
            // Runs on the UI thread only after the update loop has finished; the selected city is
            // passed as returned, even if null.
            callback.onWeatherLoaded(WeatherCityManager.getInstance(context).getSelectedCity());
        }
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        // The widget is refreshed whether or not a callback was supplied.
        WeatherWidget4x1.updateWidget(context, mgr);

        // The setting is read at completion time, not when the task started.
        if (WeatherSettings.getInstance().isHaveNotifyWeather()) {
            WeatherCityManager.getInstance(context).showNotification();
        }
    }
}
