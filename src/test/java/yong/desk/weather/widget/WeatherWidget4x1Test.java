/*
 * Creates a 4x1 weather widget under Robolectric with two saved cities and checks the city,
 * temperature and description it draws, and that drawing starts UpdateWidgetService. It then
 * clicks the refresh and update-weather buttons. Each click only queues a service intent, so the
 * test builds and starts that service itself before checking the saved city index, the latest
 * toast and the redrawn view.
 */
package yong.desk.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weather.WeatherTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import secure.explorer.web.browser.R;
import yong.desk.weather.GAPP;
import yong.desk.weather.service.UpdateWeatherByWidgetService;
import yong.desk.weather.service.UpdateWidgetOneTimeService;
import yong.desk.weather.service.UpdateWidgetService;

public class WeatherWidget4x1Test extends WeatherTestBase {

    /**
     * Assumes the view with this id is a TextView; any other view type throws ClassCastException.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void drawsTheSelectedCityAndSwitchesToTheNext() {
        addCities("London", "Paris");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WeatherWidget4x1.class, R.layout.widget_weather_4x1);
        View widget = widgets.getViewFor(id);
        assertEquals("London", text(widget, R.id.widget_city_name));
        assertEquals("12°", text(widget, R.id.widget_temperature));
        assertEquals("Partly cloudy", text(widget, R.id.widget_weather_desc));
        assertEquals(UpdateWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        widget.findViewById(R.id.widget_refresh).performClick();
        Intent switchCity = shadowOf(app).getNextStartedService();
        assertEquals(UpdateWidgetOneTimeService.class.getName(), switchCity.getComponent().getClassName());
        // Running the service with the clicked intent is what switches the city; the click alone
        // changes nothing.
        Robolectric.buildService(UpdateWidgetOneTimeService.class, switchCity).create().startCommand(0, 1);
        // Index 1 is the second city added, Paris, after London at 0.
        assertEquals(1, GAPP.loadCityIndex());
        assertEquals("Switched to Paris.", ShadowToast.getTextOfLatestToast());
        // The view is fetched again from the manager to see what the service redrew.
        assertEquals("Paris", text(widgets.getViewFor(id), R.id.widget_city_name));

        widgets.getViewFor(id).findViewById(R.id.widget_update_weather).performClick();
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(UpdateWeatherByWidgetService.class.getName(), update.getComponent().getClassName());
        Robolectric.buildService(UpdateWeatherByWidgetService.class, update).create().startCommand(0, 2);
        // Only the refreshing toast is checked; the test does not wait for new weather data.
        assertEquals(app.getString(R.string.refreshing_weather), ShadowToast.getTextOfLatestToast());
    }
}
