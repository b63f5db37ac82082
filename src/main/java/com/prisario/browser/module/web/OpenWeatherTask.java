/*
 * Starts the weather MainActivity from the activity held by a WeatherItemHolder's display when the
 * Runnable runs.
 */
package com.prisario.browser.module.web;

import com.lb.library.AndroidUtil;

import yong.desk.weather.MainActivity;

final class OpenWeatherTask implements Runnable {
    final WeatherItemHolder holder;

    OpenWeatherTask(WeatherItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        AndroidUtil.start(this.holder.adapter.activity, MainActivity.class);
    }
}
