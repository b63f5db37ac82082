/*
 * Confirm listener for the add-city dialog, built with a city name and its coordinates. It closes
 * the dialog, shows the name, passes the name and coordinates to selectCity, resets the stored
 * city id to 0 and shows the current-city label.
 */
package yong.desk.weather;

import android.view.View;

import com.weather.WeatherSettings;

final class CitySelectListener implements View.OnClickListener {
    final SetCityActivity activity;
    final String cityName;
    final String latitude;
    final String longitude;
    
    CitySelectListener(SetCityActivity activity, String cityName, String latitude, String longitude) {
        this.activity = activity;
        this.cityName = cityName;
        this.latitude = latitude;
        this.longitude = longitude;
    }
    
    public final void onClick(View view) {
        activity.alertDialog.dismiss();
        activity.currentCityView.setText(cityName);
        activity.selectCity(cityName, latitude, longitude);
        WeatherSettings.getInstance().setCityId(0);
        activity.currentCityLabel.setVisibility(View.VISIBLE);
    }
}
