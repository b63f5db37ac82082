/*
 * Checks the weather notification and the refresh a push starts, on top of WeatherTestBase, which
 * clears the weather singletons and sends weather requests to the test server. The first test
 * loads one city's weather, reads the notification's flags, texts and tap target, then closes it
 * with its own button. The second runs under the browser's App class, stores a city with no
 * weather, calls the push callback directly and waits for the temperature, the search table and
 * one notification to appear.
 */
package com.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.browser.activity.App;
import com.prisario.push.PushManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import secure.explorer.web.browser.R;
import yong.desk.weather.MainActivity;
import yong.desk.weather.data.WeatherCityDao;

public class WeatherCityManagerTest extends WeatherTestBase {

    @Test
    public void showsAnOngoingNotificationThatItsButtonCloses() {
        addCities("London");
        WeatherCityManager.getInstance(app).showNotification();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Both flags are masked out and must both be set, so the notification can be neither
        // swiped nor cleared away.
        assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR,
                notification.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR));
        // Inflates the notification's remote views into a real view so their texts and the close
        // button can be reached.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("London", ((TextView) view.findViewById(R.id.notify_city_name)).getText().toString());
        assertEquals("12°", ((TextView) view.findViewById(R.id.notify_current_temp)).getText().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Clicking the close button and running the looper leaves no notification behind.
        view.findViewById(R.id.notify_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    @Config(application = App.class)
    public void aPushRefreshesEveryCity() {
        new WeatherCityDao(app).insertWeatherCity("Paris", null, null);
        WeatherCityManager.getInstance(app);
        // The city was stored without weather, so it has no temperature until a refresh.
        assertEquals(null, WeatherCityManager.getCity(0).getCurrentTemp());

        // Calls the push callback as an arriving push would, with the push manager's own config.
        PushManager.getInstance().getConfig().getCallback().handle(app, PushManager.getInstance().getConfig());
        waitFor(() -> "15".equals(WeatherCityManager.getCity(0).getCurrentTemp()));
        assertFalse(new WeatherCityDao(app).isSearchTableEmpty());
        waitFor(() -> shadowOf(app.getSystemService(NotificationManager.class)).size() == 1);
        // Shows the new temperature came through requests to the test server.
        assertTrue(server.requests > 0);
    }
}
