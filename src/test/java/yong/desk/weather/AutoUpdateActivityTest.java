/*
 * Drives the auto-update screen the way a user would, opening it from the intent the settings
 * screen starts instead of building it directly. One test goes through the interval dialog, then
 * the end-time dialog, then the enable switch. After each step it checks the value WeatherSettings
 * returns and, where there is one, the view that shows it.
 */
package yong.desk.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.weather.WeatherSettings;
import com.weather.WeatherTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import secure.explorer.web.browser.R;

public class AutoUpdateActivityTest extends WeatherTestBase {

    @Test
    public void setsTheIntervalTheTimeRangeAndTheSwitch() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.auto_update_item).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        // Building the activity from the intent the settings item started keeps any extras that
        // item put on it.
        AutoUpdateActivity activity = Robolectric.buildActivity(AutoUpdateActivity.class, opened).setup().get();
        activity.findViewById(R.id.interval_item).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.interval_container);
        // The fourth row of the interval dialog (index 3) is expected to store 6 as the interval.
        items.getChildAt(3).findViewById(R.id.interval_check).performClick();
        assertEquals(6, WeatherSettings.getUpdateInterval());

        activity.findViewById(R.id.end_time_item).performClick();
        TimePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.time_picker);
        // The picker opens on the stored end hour, 22, before the test changes it.
        assertEquals(22, (int) picker.getCurrentHour());
        picker.setCurrentHour(20);
        picker.setCurrentMinute(5);
        // The picked time is committed by the OK button; the checks then read both the stored
        // "20:05" and the label.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertEquals("20:05", WeatherSettings.getEndTime());
        assertEquals("20:05", ((TextView) activity.findViewById(R.id.end_time_text)).getText().toString());

        SwitchCompat enable = activity.findViewById(R.id.auto_update_switch);
        // The switch is marked pressed before the click, as a touch would leave it, so the change
        // counts as the user's. Turning it off clears the confirm flag and hides the options
        // block.
        enable.setPressed(true);
        enable.performClick();
        assertFalse(WeatherSettings.isConfirm());
        assertEquals(View.GONE, activity.findViewById(R.id.auto_update_options).getVisibility());
    }
}
