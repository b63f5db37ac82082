package yong.desk.weather.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weather.TimeFormat;
import com.weather.WeatherCityManager;
import com.weather.WeatherSettings;

import yong.desk.weather.widget.WeatherWidget4x1;

final class TimeTickReceiver extends BroadcastReceiver {

	final UpdateWidgetService service;

	TimeTickReceiver(UpdateWidgetService service) {
		super();
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// ACTION_TIME_TICK arrives once a minute, and any other action is ignored.
		if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
			// 每分钟..
			service.now.setTime(System.currentTimeMillis());
			long time = service.now.getTime();

			String restStartTime = WeatherSettings.getStartTime();
			String restEndTime = WeatherSettings.getEndTime();

			/*
			 * 定时任务不启用时不进行刷新
			 */
			boolean confirmed = WeatherSettings.isConfirm();

			WeatherCityManager.getInstance(service.getApplicationContext());
			String cityName = WeatherCityManager.getSelectedCityName();

			// The strings are compared character by character, so start, end and formatTime output
			// must share one fixed-width format. Both tests must pass for a window within one day;
			// either is enough for a window that crosses midnight.
			boolean afterStart = TimeFormat.formatTime(time).compareTo(restStartTime) > 0;
			boolean beforeEnd = TimeFormat.formatTime(time).compareTo(restEndTime) < 0;
			if (confirmed && (restStartTime.compareTo(restEndTime) < 0 ? afterStart && beforeEnd : afterStart || beforeEnd)
					&& cityName != null && cityName.trim().length() > 0) {
				WeatherWidget4x1.updateWidget(
						context,
						service.appWidgetManager);
			}
		}
	}
}
