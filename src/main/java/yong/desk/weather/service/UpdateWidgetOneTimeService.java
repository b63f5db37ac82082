/*
 * Switches the selected city to the next one in the city list, wrapping around at the end. It
 * stores the choice in both the weather settings and GAPP, then announces the new city in a toast
 * and redraws the 4x1 widget. The service stops itself on every path.
 */
package yong.desk.weather.service;

import secure.explorer.web.browser.R;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.weather.WeatherCityManager;
import com.weather.WeatherSettings;

import yong.desk.weather.GAPP;
import yong.desk.weather.widget.WeatherWidget4x1;

public class UpdateWidgetOneTimeService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);

    AppWidgetManager appWidgetManager = AppWidgetManager
        .getInstance(UpdateWidgetOneTimeService.this);

    // 切换到下一个城市
    WeatherCityManager.getInstance(getApplicationContext());
    int cityCount = WeatherCityManager.getCityCount();
    // Returning on zero cities also keeps the modulo below from dividing by zero.
    if (cityCount == 0) {
      stopSelf();
      return;
    }
    // With 3 cities and stored index 2, (2 + 1) % 3 gives 0, which wraps to the first city. With 1
    // city, (0 + 1) % 1 gives 0, which equals the stored index and leads to the "only one city"
    // toast.
    int targetCityIndex = (GAPP.loadCityIndex() + 1) % cityCount;
    if (targetCityIndex == GAPP.loadCityIndex()) {
      Toast.makeText(getApplicationContext(), R.string.only_one_city,
          Toast.LENGTH_LONG).show();
      stopSelf();
    } else {
      // The new index goes to both the settings default and GAPP before the name is read back. The
      // toast and the widget then reflect the city just chosen.
      WeatherSettings.getInstance().setDefaultMode(targetCityIndex);

      GAPP.selectCity(targetCityIndex);

      WeatherCityManager.getInstance(getApplicationContext());
      String cityName = WeatherCityManager.getSelectedCityName();
      // If the newly selected city has no usable name, the service stops without a toast or a
      // redraw.
      if (cityName == null || cityName.trim().length() <= 0) {
        stopSelf();
        return;
      }
      String prefix = getApplicationContext().getResources().getString(R.string.switch_city_prefix);
      WeatherCityManager.getInstance(getApplicationContext());
      // The toast text is the prefix string, a space, the city name and the suffix string, with
      // nothing between the name and the suffix.
      Toast.makeText(
          getApplicationContext(),
          prefix
              + " "
              + WeatherCityManager.getSelectedCityName()
              + getApplicationContext().getResources().getString(R.string.switch_city_suffix),
          Toast.LENGTH_LONG).show();
      WeatherWidget4x1.updateWidget(UpdateWidgetOneTimeService.this,
          appWidgetManager);
      stopSelf();
    }
  }

}
