/*
 * Runnable that ends MainActivity's loading state by hiding loadingLayout and showing
 * cityListLayout. When showProgress is set, it first puts the current city's name on screen.
 */
package yong.desk.weather;

import android.view.View;

import com.weather.WeatherCityManager;

import yong.desk.weather.view.WeatherViewManager;

final class UpdateViewsRunnable implements Runnable {

    final MainActivity activity;
    final boolean showProgress;

    UpdateViewsRunnable(MainActivity activity, boolean showProgress) {
        this.activity = activity;
        this.showProgress = showProgress;
    }

    @Override
    public final void run() {
        if (this.showProgress) {
            // The city is looked up at the activity's currentPosition, which must be a valid index
            // into WeatherCityManager's cities, and its name is shown through the shared
            // WeatherViewManager.
            WeatherViewManager viewManager = WeatherViewManager.getInstance();
            WeatherCityManager.getInstance(this.activity);
            viewManager.showCityName(WeatherCityManager.getCity(this.activity.currentPosition).getCityName());
        }

        // This swap runs whatever showProgress is.
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.cityListLayout.setVisibility(View.VISIBLE);
    }
}
