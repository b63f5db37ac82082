/*
 * Starts a background refresh of the stored city's weather, then shows a "refreshing" toast and
 * redraws the 4x1 widget before stopping. The refresh runs on its own thread, so the widget redraw
 * here does not wait for new data. The redraw only shows whatever the city manager holds at that
 * moment.
 */
package yong.desk.weather.service;

import secure.explorer.web.browser.R;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.weather.WeatherCityManager;

import yong.desk.weather.widget.WeatherWidget4x1;

public class UpdateWeatherByWidgetService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);

    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(UpdateWeatherByWidgetService.this);

    // 更新
    new Thread(new WeatherRefreshTask(UpdateWeatherByWidgetService.this)).start();

    // The check comes after the refresh thread has started, so the refresh still runs when no city
    // is selected and the service stops early.
    WeatherCityManager.getInstance(getApplicationContext());
    String cityName = WeatherCityManager.getSelectedCityName();
    if (cityName == null || cityName.trim().length() <= 0) {
      stopSelf();
      return;
    }

    // The toast is built with the application context, which outlives this short-lived service.
    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.refreshing_weather), Toast.LENGTH_LONG)
        .show();
    WeatherWidget4x1.updateWidget(UpdateWeatherByWidgetService.this, appWidgetManager);
    stopSelf();
  }

}
