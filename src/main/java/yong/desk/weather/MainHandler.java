/*
 * Main-thread handler that, on message 0, checks whether a city has been chosen and opens
 * SetCityActivity marked as the first run if none has. Other message codes reach only the base
 * Handler.
 */
package yong.desk.weather;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.weather.WeatherCityManager;

final class MainHandler extends Handler {

    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 0) {
            // The instance returned here is discarded; only the static getter below supplies the
            // name.
            WeatherCityManager.getInstance(this.activity);
            String cityName = WeatherCityManager.getSelectedCityName();
            // A name made only of spaces counts as unset: "  " trims to length 0 and opens the
            // city setup.
            if (cityName == null || cityName.trim().length() == 0) {
                Intent intent = new Intent(this.activity, SetCityActivity.class);
                intent.putExtra("isFirst", true);
                this.activity.startActivity(intent);
            }
        }
    }
}
