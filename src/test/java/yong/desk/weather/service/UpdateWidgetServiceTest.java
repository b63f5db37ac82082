/*
 * Checks that UpdateWidgetService redraws a 4x1 widget on a time tick only while the present time
 * lies between the stored start and end times. The saved city index is 1, so a redraw shows Paris;
 * outside the range the widget still shows London.
 */
package yong.desk.weather.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.weather.TimeFormat;
import com.weather.WeatherSettings;
import com.weather.WeatherTestBase;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

import secure.explorer.web.browser.R;
import yong.desk.weather.GAPP;
import yong.desk.weather.widget.WeatherWidget4x1;

public class UpdateWidgetServiceTest extends WeatherTestBase {

    @Test
    public void redrawsTheWidgetEachMinuteOnlyWithinTheTimeRange() {
        addCities("London", "Paris");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WeatherWidget4x1.class, R.layout.widget_weather_4x1);
        GAPP.saveCityIndex(1);
        Robolectric.buildService(UpdateWidgetService.class).create();
        WeatherSettings settings = new WeatherSettings(app);
        // a range within one day that does not hold the present time, then one around it
        long now = System.currentTimeMillis();
        // Picks a one-hour range that avoids now and stays within the day. At 09:00 it is 10:00 to
        // 11:00, and at 15:00 it is 13:00 to 14:00.
        long start = now + (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? 3600000 : -7200000);
        settings.setStartTime(TimeFormat.formatTime(start));
        settings.setEndTime(TimeFormat.formatTime(start + 3600000));
        // Time ticks are broadcast, and idle runs the queued receiver work before the widget is
        // read.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        // Outside the range there is no redraw, so the widget still shows London.
        assertEquals("London", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_city_name)).getText().toString());

        // One hour either side of now holds the present time, so the next tick redraws with city
        // index 1, which is Paris.
        settings.setStartTime(TimeFormat.formatTime(now - 3600000));
        settings.setEndTime(TimeFormat.formatTime(now + 3600000));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Paris", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_city_name)).getText().toString());
    }
}
