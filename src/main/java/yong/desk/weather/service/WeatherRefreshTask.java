/*
 * Runnable that refreshes the weather data of the city at the index GAPP has stored.
 * UpdateWeatherByWidgetService runs it on a new thread.
 */
package yong.desk.weather.service;

import com.lb.library.ActivityTracker;
import com.weather.WeatherCityManager;

import yong.desk.weather.GAPP;

/**
 * 刷新
 */
final class WeatherRefreshTask implements Runnable {
  final UpdateWeatherByWidgetService service;

  WeatherRefreshTask(UpdateWeatherByWidgetService service) {
    this.service = service;
  }

  @Override
  public final void run() {
    // 当前选中城市刷新
    WeatherCityManager.getInstance(ActivityTracker.getInstance().getApplication());
    WeatherCityManager.refreshCity(GAPP.loadCityIndex());
  }

}
