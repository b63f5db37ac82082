package yong.desk.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.weather.WeatherTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import secure.explorer.web.browser.R;

public class MainActivityTest extends WeatherTestBase {

    private static String text(View root, int group, int id) {
        return ((TextView) root.findViewById(group).findViewById(id)).getText().toString();
    }

    @Test
    public void showsOnePagePerCityWithItsDetails() {
        new yong.desk.weather.data.WeatherCityDao(app).insertWeatherCity("London", null, null);
        new yong.desk.weather.data.WeatherCityDao(app).insertWeatherCity("Tokyo", null, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null && activity.cityListLayout.getVisibility() == View.VISIBLE);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("London", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        View card = (View) activity.cityList.get(1);
        assertEquals("16°~24°", ((TextView) card.findViewById(R.id.range_label0)).getText().toString());
        assertEquals("Cloudy", ((TextView) card.findViewById(R.id.condition_text)).getText().toString());
        assertEquals("NE @ 7.0 mph|11.2 kmh", ((TextView) card.findViewById(R.id.wind_text)).getText().toString());
        // forecast and day/night rows read the description, wind direction and wind speed stored
        // for each day
        assertEquals("Cloudy", text(card, R.id.forecast_day1, R.id.forecast_desc));
        assertEquals("Cloudy", text(card, R.id.daynight2, R.id.daynight_desc));
        assertEquals("SW", text(card, R.id.daynight2, R.id.daynight_wind_dir));
        assertEquals("6 level", text(card, R.id.daynight2, R.id.daynight_wind_level));
        assertTrue(((TextView) card.findViewById(R.id.sunrise_text)).getText().toString().endsWith("06:30 AM"));
    }
}
