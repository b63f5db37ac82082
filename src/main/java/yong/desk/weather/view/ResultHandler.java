/*
 * Handles the message sent after a city refresh, with message.what as the city index. A null
 * current temperature counts as a failed load: that child's update-time label shows the failure
 * text and a long toast follows. Otherwise the city's weather is bound into the child view at the
 * same index, and the notification is shown again when that setting is on.
 */
package yong.desk.weather.view;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import secure.explorer.web.browser.R;
import com.weather.WeatherCityManager;
import com.weather.WeatherSettings;

final class ResultHandler extends Handler {

    final WeatherWorkspace workspace;

    ResultHandler(WeatherWorkspace weatherworkspace) {
        super();
        workspace = weatherworkspace;
    }

    @Override
    public final void handleMessage(Message message) {
        // The city is looked up again here rather than passed in the message, so it reads whatever
        // the manager holds at handling time.
        if (WeatherCityManager.getInstance(workspace.context).getCity(message.what).getCurrentTemp() == null) {
            ((TextView) workspace.getChildAt(message.what).findViewById(R.id.update_time_text))
                    .setText(R.string.load_failed);
            Toast.makeText(workspace.context, R.string.load_failed_hint, Toast.LENGTH_LONG).show();
        } else {
            workspace.bindWeather(WeatherCityManager.getInstance(workspace.context).getCity(message.what), workspace.getChildAt(message.what));
            new WeatherSettings(workspace.context);
            if (WeatherSettings.isHaveNotifyWeather()) {
                WeatherCityManager.getInstance(workspace.context).showNotification();
            }
            super.handleMessage(message);
        }
    }
}
