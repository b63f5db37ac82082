/*
 * Answers a push message by refreshing weather through WeatherManager, first with updateWeather
 * and then with updateWeatherAsync, without using the push config.
 */
package com.weather;

import android.content.Context;

import com.prisario.push.NotificationHandler;
import com.prisario.push.PushConfig;
import yong.desk.weather.location.WeatherManager;

public final class PushMessageHandler implements NotificationHandler
{
	@Override
	public final void handle(Context context, PushConfig config)
	{
		WeatherManager.getInstance();
		WeatherManager.updateWeather(context);
		WeatherManager.getInstance();
		WeatherManager.updateWeatherAsync(context);
	}
}
