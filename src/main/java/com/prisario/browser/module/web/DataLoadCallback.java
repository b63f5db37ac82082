/*
 * Receives weather data. When both the data and the adapter exist, it stores the data in the
 * display's homePageInfo and redraws the whole grid. A null result keeps the previous data.
 */
package com.prisario.browser.module.web;

import com.weather.callback.OnWeatherLoaded;
import com.weather.model.WeatherEntity;

final class DataLoadCallback implements OnWeatherLoaded {
    final HomePageDisplay display;

    DataLoadCallback(HomePageDisplay display) {
    	super();
    	this.display = display;
    }

    @Override
    public final void onWeatherLoaded(WeatherEntity weatherEntity) {
        if (weatherEntity != null && this.display.adapter != null) {
            this.display.homePageInfo = weatherEntity;
            this.display.adapter.notifyDataSetChanged();
        }
    }
}
