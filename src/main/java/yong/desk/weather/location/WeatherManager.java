/*
 * Singleton, created on first use, with static helpers for weather data. updateWeather fills the
 * city search table from the bundled city list on the caller's thread when the table is empty.
 * updateWeatherAsync instead starts a WeatherLoadTask with a null second argument.
 */
package yong.desk.weather.location;

import android.content.Context;

import com.weather.CityListLoader;
import com.weather.task.WeatherLoadTask;

import yong.desk.weather.data.WeatherCityDao;

public final class WeatherManager {

    public static WeatherManager instance;
    private Context context;

    public static WeatherManager getInstance() {
        if (instance == null)
            instance = new WeatherManager();
        return instance;
    }

    /**
     * Keeps the application context.
     */
    public final void initialize(Context context) {
        this.context = context;
    }

    public static void updateWeather(Context context) {
        WeatherCityDao dao = new WeatherCityDao(context);
        if (dao.isSearchTableEmpty()) {
            dao.insertSearchCities(CityListLoader.loadCities(context));
        }
    }

    public static void updateWeatherAsync(Context context) {
        new WeatherLoadTask(context, null).execute(new Void[0]);
    }
}
