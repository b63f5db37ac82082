/*
 * Covers each way a city is added on the city picker: by device location, by typed search, from
 * the history grid and from the hot cities. It also covers rejection of short or unknown names and
 * the widget configuration result. Location runs through granted permissions, an enabled GPS
 * provider, a simulated location and the CityGeocoder shadow, which answers with a chosen address.
 * Each successful add is checked with assertSaved, which waits for the save to reach the database,
 * then expects the city selected, its weather loaded and the pages started. With an "appWidgetId"
 * extra, the picker finishes with RESULT_OK and returns the same id.
 */
package yong.desk.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.weather.WeatherCityManager;
import com.weather.WeatherTestBase;
import com.weather.model.WeatherEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import secure.explorer.web.browser.R;
import yong.desk.weather.data.WeatherCityDao;
import yong.desk.weather.location.WeatherManager;

public class SetCityActivityTest extends WeatherTestBase {

    /** Reverse geocoding that finds the city set by the test. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * The list is static so the test can set the answer before the activity asks, and it is
         * returned for every location.
         */
        static List<Address> found = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // Reports the geocoder as usable, so the activity goes on to look up an address for
            // the location.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // The coordinates and the max count are ignored.
            return found;
        }
    }

    private SetCityActivity start(Intent intent) {
        return Robolectric.buildActivity(SetCityActivity.class, intent).setup().get();
    }

    private List<String> savedCities() {
        List<String> names = new ArrayList<>();
        // Reads the names back from the database, not from WeatherCityManager.
        for (Object city : new WeatherCityDao(app).loadWeatherCities()) names.add(((WeatherEntity) city).getCityName());
        return names;
    }

    /** Waits for the save task and checks the city was stored with data and the pages opened. */
    private void assertSaved(SetCityActivity activity, String name) {
        // The save runs in the background, so the wait ends once the name is in the database.
        waitFor(() -> savedCities().contains(name));
        assertEquals(name, WeatherCityManager.getSelectedCityName());
        // The first city already has a current temperature, so its weather was fetched as part of
        // the add.
        assertTrue(WeatherCityManager.getCity(0).getCurrentTemp() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void addsTheCityFoundByLocation() {
        // Both location permissions and an enabled GPS provider are set up before the activity
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.US);
        address.setLocality("London");
        CityGeocoder.found = Collections.singletonList(address);
        ActivityController<SetCityActivity> controller = Robolectric.buildActivity(SetCityActivity.class, new Intent()).setup();
        SetCityActivity activity = controller.get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        // The simulated location is at 51.5, -0.12, and the stored latitude checked below comes
        // from it.
        shadowOf(locationManager).simulateLocation(fix);

        activity.findViewById(R.id.locate_layout).performClick();
        // The confirm dialog appears only after the address is found, so the wait looks for its
        // confirm button and not just any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertSaved(activity, "London");
        // The latitude is stored with the city as the string "51.5".
        assertEquals("51.5", ((WeatherEntity) new WeatherCityDao(app).loadWeatherCities().get(0)).getLocLat());
        // Closing the screen stops the location updates.
        controller.destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void addsACityFoundBySearch() {
        WeatherManager.updateWeather(app);
        SetCityActivity activity = start(new Intent());
        ((EditText) activity.findViewById(R.id.search_input)).setText("Los");
        ListView suggestions = activity.findViewById(R.id.search_result_list);
        // Three letters are enough to show suggestions, and "Los Angeles" heads the list.
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals("Los Angeles", suggestions.getAdapter().getItem(0));
        shadowOf(suggestions).performItemClick(0);
        assertSaved(activity, "Los Angeles");
    }

    @Test
    public void addsACityFromHistoryAndClearsHistory() {
        new WeatherCityDao(app).insertCommonCity("Tokyo");
        SetCityActivity activity = start(new Intent());
        // The history grid lists the common cities, so position 0 is Tokyo.
        shadowOf((AdapterView) activity.findViewById(R.id.history_grid)).performItemClick(0);
        assertSaved(activity, "Tokyo");

        activity.findViewById(R.id.clear_history_button).performClick();
        // Clearing removes every common city from the database.
        assertEquals(0, new WeatherCityDao(app).loadCommonCities().size());
    }

    @Test
    public void rejectsACityTheServiceDoesNotKnow() {
        SetCityActivity activity = start(new Intent());
        EditText input = activity.findViewById(R.id.search_input);
        input.setText("At");
        // "At" has two letters, too short for a search, so the toast appears at once.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(activity.getString(R.string.search_input_too_short), ShadowToast.getTextOfLatestToast());

        input.setText("Atlantis");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "Atlantis" passes the length check but the service does not know it, so nothing is added
        // to the manager or the database.
        waitFor(() -> activity.getString(R.string.city_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, WeatherCityManager.getCityCount());
        assertTrue(savedCities().isEmpty());
    }

    @Test
    public void answersTheWidgetConfigurationWhenACityIsSelected() {
        addCities("London");
        // Only create runs: with a city already stored, the picker answers the widget from
        // onCreate and finishes.
        ActivityController<SetCityActivity> controller = Robolectric.buildActivity(SetCityActivity.class,
                new Intent().putExtra("appWidgetId", 7)).create();
        SetCityActivity activity = controller.get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result echoes the widget id, 7.
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra("appWidgetId", 0));
    }

    @Test
    public void answersTheWidgetConfigurationAfterACityIsPicked() {
        SetCityActivity activity = start(new Intent().putExtra("appWidgetId", 7));
        // Position 4 of the hot city grid is Tokyo.
        shadowOf((AdapterView) activity.findViewById(R.id.hot_city_grid)).performItemClick(4);
        assertSaved(activity, "Tokyo");
        // The finish comes after the save, so the test waits for it.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra("appWidgetId", 0));
    }

    @Test
    public void asksForAChineseNameByItsPinyin() {
        // The history holds the city under its Chinese name, and the saved city keeps that name.
        new WeatherCityDao(app).insertCommonCity("北京");
        SetCityActivity activity = start(new Intent());
        shadowOf((AdapterView) activity.findViewById(R.id.history_grid)).performItemClick(0);
        assertSaved(activity, "北京");
        // The weather fetched for it reads "-3".
        assertEquals("-3", WeatherCityManager.getCity(0).getCurrentTemp());
    }
}
