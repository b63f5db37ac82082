/*
 * Runs the weather pages against cities added per test, checking each city's card content, the
 * first start with no cities, pull-to-refresh and sharing. Cards are read from cityList, one per
 * city in pager order. Most tests wait until cityListLayout turns visible and treat that as the
 * pages being ready. Pull-to-refresh is driven by raw touch events sent to the DropLayout's scroll
 * view, and the header is read through its state field and status texts. Setting the last update
 * time to 0 and changing the server's data makes a pull reload with new values.
 */
package yong.desk.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.weather.WeatherSettings;
import com.weather.WeatherTestBase;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import secure.explorer.web.browser.R;

public class MainActivityTest extends WeatherTestBase {

    private static String text(View root, int group, int id) {
        // The same row layout repeats, so the view is looked up inside its group first, such as
        // one forecast day.
        return ((TextView) root.findViewById(group).findViewById(id)).getText().toString();
    }

    @Test
    public void showsOnePagePerCityWithItsDetails() {
        new yong.desk.weather.data.WeatherCityDao(app).insertWeatherCity("London", null, null);
        new yong.desk.weather.data.WeatherCityDao(app).insertWeatherCity("Tokyo", null, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Both cities were inserted without data, so the wait also covers the load that fills in
        // each card.
        waitFor(() -> pager.getAdapter() != null && activity.cityListLayout.getVisibility() == View.VISIBLE);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("London", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The second page, which is Tokyo's card.
        View card = (View) activity.cityList.get(1);
        assertEquals("16°~24°", ((TextView) card.findViewById(R.id.range_label0)).getText().toString());
        assertEquals("Cloudy", ((TextView) card.findViewById(R.id.condition_text)).getText().toString());
        // The wind text shows both speeds, mph and km/h, joined by a bar.
        assertEquals("NE @ 7.0 mph|11.2 kmh", ((TextView) card.findViewById(R.id.wind_text)).getText().toString());
        // forecast and day/night rows read the description, wind direction and wind speed stored
        // for each day
        assertEquals("Cloudy", text(card, R.id.forecast_day1, R.id.forecast_desc));
        assertEquals("Cloudy", text(card, R.id.daynight2, R.id.daynight_desc));
        assertEquals("SW", text(card, R.id.daynight2, R.id.daynight_wind_dir));
        assertEquals("6 level", text(card, R.id.daynight2, R.id.daynight_wind_level));
        // Only the end of the sunrise text is fixed; whatever comes before the time is not
        // checked.
        assertTrue(((TextView) card.findViewById(R.id.sunrise_text)).getText().toString().endsWith("06:30 AM"));
    }

    @Test
    public void aFirstStartSeedsTheCitySearchAndOpensTheCityPicker() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no cities stored, the pages start the city picker without a tap, so the test waits
        // for that start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetCityActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("isFirst", false));
        // By then the search table has been seeded.
        assertFalse(new yong.desk.weather.data.WeatherCityDao(app).isSearchTableEmpty());
    }

    private MainActivity startWith(String city) {
        addCities(city);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.cityListLayout.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void pull(DropLayout drop) {
        // A press, a 900-pixel drag downward and a release, 10 ms apart, all at x 0.
        drop.scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        drop.scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 900, 0));
        drop.scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 900, 0));
    }

    @Test
    public void pullToRefreshReloadsOnceEveryHalfHour() {
        MainActivity activity = startWith("London");
        DropLayout drop = ((View) activity.cityList.get(0)).findViewById(R.id.drop_layout);
        TextView status = drop.findViewById(R.id.header_status);
        TextView detail = drop.findViewById(R.id.header_detail);
        pull(drop);
        // The state is 2 right after the pull and 3 once the reload has settled and the header
        // shows a detail line.
        assertEquals(2, drop.state);
        waitFor(() -> drop.state == 3);
        assertTrue(detail.getText().length() > 0);

        // A second pull soon after the first does not reload; the header reports up to date along
        // with the last update time.
        pull(drop);
        waitFor(() -> activity.getString(R.string.up_to_date).equals(status.getText().toString()));
        assertTrue(detail.getText().toString().startsWith("Last update "));
        // Three seconds later the header is back at state 3 with its resting text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, drop.state);
        assertEquals(activity.getString(R.string.pull_to_refresh), status.getText().toString());
    }

    @Test
    public void aRefreshAboveZeroHidesTheMinusSign() {
        MainActivity activity = startWith("Beijing");
        View card = (View) activity.cityList.get(0);
        // Beijing starts below zero, so the minus sign is shown.
        assertEquals(View.VISIBLE, card.findViewById(R.id.temp_minus).getVisibility());
        server.setCurrentTemp("beijing", "5");
        // Resetting the last update time lets the next pull reload inside the half hour.
        new WeatherSettings(app).setLastUpdateTime(0);
        DropLayout drop = card.findViewById(R.id.drop_layout);
        pull(drop);
        waitFor(() -> drop.state == 3);
        assertEquals(View.GONE, card.findViewById(R.id.temp_minus).getVisibility());
    }

    @Test
    public void aFailedRefreshEndsThePull() {
        MainActivity activity = startWith("London");
        // A null current temperature makes the reload fail.
        server.setCurrentTemp("london", null);
        new WeatherSettings(app).setLastUpdateTime(0);
        DropLayout drop = ((View) activity.cityList.get(0)).findViewById(R.id.drop_layout);
        pull(drop);
        // a move while the refresh runs leaves the header as it is
        drop.scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 0, 950, 0));
        // The extra move leaves the state at 2 while the failed reload runs.
        assertEquals(2, drop.state);
        waitFor(() -> drop.state == 3);
        // A failure still settles the header to state 3, and it shows a toast.
        assertEquals(activity.getString(R.string.refresh_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheWeatherAsText() {
        MainActivity activity = startWith("London");
        ((View) activity.cityList.get(0)).findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share button starts a chooser that wraps the ACTION_SEND intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Passing text as the message prints the whole share text if the check fails.
        assertTrue(text, text.startsWith("London ,current weather conditions：12°, Partly cloudy, "));
        assertTrue(text, text.contains("Tomorrow ：Partly cloudy"));
    }
}
