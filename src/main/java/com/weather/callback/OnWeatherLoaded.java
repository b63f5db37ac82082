package com.weather.callback;

import com.weather.model.WeatherEntity;

/**
 * 通知UI层天气信息读取完毕
 * 
 */
public interface OnWeatherLoaded {

    /**
     * 在主线程中回调，但仅最后会被调一次
     */
    void onWeatherLoaded(WeatherEntity entity);
}
