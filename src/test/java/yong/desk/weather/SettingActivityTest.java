/*
 * Checks the settings screen's notification switch and temperature-unit switch, reached from the
 * weather pages' menu. The pages post one notification, which the first switch removes and
 * restores. The unit switch makes freshly started pages show Fahrenheit ranges.
 */
package yong.desk.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.weather.WeatherSettings;
import com.weather.WeatherTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import secure.explorer.web.browser.R;

public class SettingActivityTest extends WeatherTestBase {

    private static void press(SwitchCompat toggle) {
        // The switch is marked pressed before the click, as a touch would leave it, so it handles
        // the click as a user change.
        toggle.setPressed(true);
        toggle.performClick();
    }

    @Test
    public void switchesTheNotificationAndTheTemperatureUnit() {
        addCities("London");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.menu_settings, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Starting the pages with a city posts one notification.
        assertEquals(1, shadowOf(notifications).size());

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("ON", ((TextView) activity.findViewById(R.id.status_text)).getText().toString());
        press(activity.findViewById(R.id.auto_update_switch));
        // The first press turns the weather notification off and cancels it; the second press
        // posts it again.
        assertFalse(WeatherSettings.isHaveNotifyWeather());
        assertEquals(0, shadowOf(notifications).size());
        press(activity.findViewById(R.id.auto_update_switch));
        assertEquals(1, shadowOf(notifications).size());

        press(activity.findViewById(R.id.widget_switch));
        // After widget_switch, temperatures are shown in Fahrenheit.
        assertTrue(WeatherSettings.isFahrenheit());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is an effectively final copy for the lambda, since main was reassigned.
        MainActivity pages = main;
        waitFor(() -> pages.cityListLayout.getVisibility() == View.VISIBLE);
        // The new pages show London's range in Fahrenheit.
        assertEquals("44°~59°", ((TextView) ((View) main.cityList.get(0)).findViewById(R.id.range_label0)).getText().toString());
    }
}
