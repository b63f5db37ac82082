/*
 * Worker thread for MainActivity that fills the city search table from the bundled city list when
 * the table is empty, logs how long that took, and then signals the activity's uiHandler so the
 * next step runs on the main thread.
 */
package yong.desk.weather;

import android.content.Context;
import android.util.Log;

import com.weather.CityListLoader;

import yong.desk.weather.data.WeatherCityDao;

final class WeatherFetchThread extends Thread {

    final MainActivity activity;

    WeatherFetchThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Context applicationContext = this.activity.getApplicationContext();
        long currentTimeMillis = System.currentTimeMillis();
        WeatherCityDao dao = new WeatherCityDao(applicationContext);
        // The bundled list is inserted only into an empty table, so later runs skip the load.
        if (dao.isSearchTableEmpty()) {
            dao.insertSearchCities(CityListLoader.loadCities(applicationContext));
        }

        Log.e("time", "time=" + (System.currentTimeMillis() - currentTimeMillis));
        // Message 0 is the code MainHandler acts on; it is sent whether or not the table needed
        // filling.
        this.activity.uiHandler.sendEmptyMessage(0);
    }
}
