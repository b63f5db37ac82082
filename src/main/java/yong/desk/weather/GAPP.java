/*
 * Application that sets up the activity tracker, the preference file and the weather manager, and
 * keeps the last chosen city index both in memory and in preferences. The static methods use
 * preferences, so they need onCreate to have run first. selectCity and saveCityIndex write only
 * when the index differs from the cached one, and update the cache only after a successful commit;
 * selectCity also shows the weather notification when isHaveNotifyWeather is true.
 */
package yong.desk.weather;

import android.app.Application;
import android.content.SharedPreferences;

import com.lb.library.ActivityTracker;
import com.weather.WeatherCityManager;
import yong.desk.weather.location.WeatherManager;
import com.weather.WeatherSettings;

public class GAPP extends Application
{
  private static SharedPreferences preferences;
  private static int lastCityIndex = 0;
  
  public static void selectCity(int index)
  {
    if (lastCityIndex != index)
    {
      boolean saved = preferences.edit().putInt("LastCityIndex", index).commit();
      if (saved)
      {
        lastCityIndex = index;
        // A WeatherSettings instance is created before its static query is called.
        new WeatherSettings(ActivityTracker.getInstance().getApplication());
        if (WeatherSettings.isHaveNotifyWeather()) {
          WeatherCityManager.getInstance(ActivityTracker.getInstance().getApplication()).showNotification();
        }
      }
    }
  }
  
  public static int loadCityIndex()
  {
    // Defaults to 0 when nothing was saved.
    lastCityIndex = preferences.getInt("LastCityIndex", 0);
    return lastCityIndex;
  }
  
  public static void saveCityIndex(int index)
  {
    if (lastCityIndex != index)
    {
      boolean saved = preferences.edit().putInt("LastCityIndex", index).commit();
      if (saved) {
        lastCityIndex = index;
      }
    }
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    ActivityTracker.getInstance().initialize(this);
    preferences = getSharedPreferences("365WeatherInfo", MODE_PRIVATE);
    WeatherManager.getInstance().initialize(getApplicationContext());
  }
}
