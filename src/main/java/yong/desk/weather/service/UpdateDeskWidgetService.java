/*
 * Redraws the 4x1 weather widget once for each start and then stops the service. The redraw is
 * skipped when no city is selected.
 */
package yong.desk.weather.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;

import com.weather.WeatherCityManager;

import yong.desk.weather.widget.WeatherWidget4x1;

public class UpdateDeskWidgetService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(UpdateDeskWidgetService.this);

        // The instance this returns is discarded, and the call comes before the static lookup of
        // the selected city's name.
        WeatherCityManager.getInstance(getApplicationContext());
        String cityName = WeatherCityManager.getSelectedCityName();
        // A null, empty or whitespace-only name leaves nothing to show, so the service stops
        // without touching the widget.
        if (cityName == null || cityName.trim().length() <= 0) {
            stopSelf();
            return;
        }
        WeatherWidget4x1.updateWidget(UpdateDeskWidgetService.this, appWidgetManager);
        // The service is stopped again after the redraw, so each start runs exactly one pass.
        stopSelf();
    }

}
