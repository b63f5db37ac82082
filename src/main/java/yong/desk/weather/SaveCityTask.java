/*
 * Adds a city to WeatherCityManager on a background thread while a CityTipDialog is shown; execute
 * takes the name, latitude and longitude in that order. Back on the main thread it checks whether
 * the city at GAPP.loadCityIndex has a current temperature. Without one, it removes that city,
 * selects index 0 and shows a not-found toast. With one, it stores the city through
 * insertWeatherCity and insertCommonCity, saves the index as the city id and opens the main
 * activity. If the activity is finishing or destroyed, only the dialog's tasks are cancelled.
 */
package yong.desk.weather;

import android.os.AsyncTask;
import android.os.Build;

import secure.explorer.web.browser.R;
import com.lb.library.ToastUtil;
import com.weather.WeatherCityManager;
import com.weather.WeatherSettings;
import com.weather.model.WeatherEntity;

import yong.desk.weather.data.WeatherCityDao;
import yong.desk.weather.view.CityTipDialog;

public final class SaveCityTask extends AsyncTask<String, Void, Void> {
    
    private String cityName;
    private String latitude;
    private String longitude;
    CityTipDialog loadingDialog;
    final SetCityActivity activity;
    boolean done;
    
    public SaveCityTask(SetCityActivity activity) {
        this.activity = activity;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        done = false;
        loadingDialog = new CityTipDialog(activity);
        loadingDialog.show();
    }
    
    /**
     * Fewer than three arguments throw ArrayIndexOutOfBoundsException; the fields keep the values
     * for onPostExecute.
     */
    protected final Void doInBackground(String... arrayOfString) {
        WeatherEntity localWeatherEntity = new WeatherEntity();
        cityName = arrayOfString[0];
        latitude = arrayOfString[1];
        longitude = arrayOfString[2];
        localWeatherEntity.setCityName(cityName);
        localWeatherEntity.setLocLat(latitude);
        localWeatherEntity.setLocLon(longitude);
        WeatherCityManager.getInstance(activity.getApplicationContext()).addCity(localWeatherEntity);
        return null;
    }
    
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        // isDestroyed exists only from API 17, so older versions check isFinishing alone.
        if (Build.VERSION.SDK_INT >= 17) {
            if ((activity.isFinishing()) || (activity.isDestroyed())) {
                loadingDialog.cancelTasks();
                return;
            }
        } else if (activity.isFinishing()) {
            loadingDialog.cancelTasks();
            return;
        }
        loadingDialog.dismiss();
        WeatherCityManager.getInstance(this.activity);
        if (WeatherCityManager.getCity(GAPP.loadCityIndex()).getCurrentTemp() == null) {
            WeatherCityManager.getInstance(this.activity);
            WeatherCityManager.removeCity(GAPP.loadCityIndex());
            GAPP.selectCity(0);
            ToastUtil.show(activity, R.string.city_not_found);
        } else {
            WeatherCityDao dao = new WeatherCityDao(activity.getApplicationContext());
            dao.insertWeatherCity(cityName, latitude, longitude);
            dao.insertCommonCity(cityName);
            WeatherSettings.getInstance().setCityId(GAPP.loadCityIndex());
            activity.startMainActivity();
            activity.finish();
        }
        // done is set after either branch, but not when the activity was already finishing.
        done = true;
    }
}
