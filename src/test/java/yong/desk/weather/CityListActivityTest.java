/*
 * Exercises the city grid against cities added per test: selecting, deleting, returning a city,
 * and the menu refresh. It also covers the extra cell after the last city, which opens the city
 * picker or refuses a tenth city. The weather pages start the list for a result, and one test
 * replays how the host delivers that result across the pages' stop and restart, then checks which
 * page is shown. Grid cells are reached through click, which lays the grid out first, and waitFor
 * holds each check until background loading has finished.
 */
package yong.desk.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weather.WeatherCityManager;
import com.weather.WeatherSettings;
import com.weather.WeatherTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import secure.explorer.web.browser.R;
import yong.desk.weather.data.WeatherCityDao;

public class CityListActivityTest extends WeatherTestBase {

    /**
     * Builds and runs the list with no intent extras, as when it is opened without a caller.
     */
    private CityListActivity start() {
        return Robolectric.buildActivity(CityListActivity.class).setup().get();
    }

    private static void click(GridView grid, int position, int id) {
        // An AdapterView creates its child views only during layout, so without measure and layout
        // getChildAt would return null; the 1000 by 2000 size leaves room for the cells the tests
        // click.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.getChildAt(position).findViewById(id).performClick();
    }

    /** Taps the weather pages' city list button and returns the request it makes. */
    private static ShadowActivity.IntentForResult openCityList(MainActivity main) {
        Toolbar mainBar = main.findViewById(R.id.main_toolbar);
        // Every ImageButton in the toolbar is clicked, which takes in the navigation button,
        // instead of looking one up by id.
        for (int i = 0; i < mainBar.getChildCount(); i++) {
            if (mainBar.getChildAt(i) instanceof ImageButton) mainBar.getChildAt(i).performClick();
        }
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void selectsDeletesAndReturnsACity() {
        addCities("London", "Paris", "Tokyo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult opened = openCityList(main);
        // The pages start the list for a result with request code 1.
        assertEquals(1, opened.requestCode);
        CityListActivity activity = Robolectric.buildActivity(CityListActivity.class, opened.intent).setup().get();
        GridView grid = activity.findViewById(R.id.city_grid);
        // Three cities give four cells; the last one is the add cell that
        // opensTheCityPickerFromTheLastCell checks.
        assertEquals(4, grid.getAdapter().getCount());

        click(grid, 1, R.id.one_city_select);
        // Selecting the second city sets the default mode to 1.
        assertEquals(1, WeatherSettings.getDefaultMode());
        Toolbar toolbar = activity.findViewById(R.id.city_list_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_edit, 0);
        // In edit mode the state icon deletes a city, but the selected one at position 1 is
        // refused with a toast and kept.
        click(grid, 1, R.id.one_city_state_icon);
        assertEquals(activity.getString(R.string.cannot_delete_selected_city), ShadowToast.getTextOfLatestToast());
        click(grid, 2, R.id.one_city_state_icon);
        // Deleting position 2 drops the count from 3 to 2, both in WeatherCityManager and in the
        // database.
        assertEquals(2, WeatherCityManager.getCityCount());
        assertEquals(2, new WeatherCityDao(app).loadWeatherCities().size());

        // The item click after this back press still sets a result, so the press leaves edit mode
        // rather than closing the list.
        activity.onBackPressed();
        shadowOf(grid).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the clicked position, 1, under "position".
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void thePickedCityShowsItsPageWhenTheListCloses() {
        addCities("London", "Paris", "Tokyo");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        waitFor(() -> main.cityListLayout.getVisibility() == View.VISIBLE);
        ShadowActivity.IntentForResult opened = openCityList(main);
        // Stopping the pages first matches a real launch, where the list covers them until it
        // returns.
        controller.pause().stop();
        CityListActivity list = Robolectric.buildActivity(CityListActivity.class, opened.intent).setup().get();
        // Position 2 is Tokyo, the third city added.
        shadowOf((GridView) list.findViewById(R.id.city_grid)).performItemClick(2);

        // the host's order: restart, start, result, resume
        controller.restart().start();
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        controller.resume();
        waitFor(() -> main.cityListLayout.getVisibility() == View.VISIBLE);
        // The result moves the pager to page 2, and the title follows it.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Tokyo", ((TextView) main.findViewById(R.id.title)).getText().toString());

        // deleting the picked city leaves no stale page behind for the next start
        opened = openCityList(main);
        controller.pause().stop();
        list = Robolectric.buildActivity(CityListActivity.class, opened.intent).setup().get();
        ((Toolbar) list.findViewById(R.id.city_list_toolbar)).getMenu().performIdentifierAction(R.id.menu_edit, 0);
        click((GridView) list.findViewById(R.id.city_grid), 2, R.id.one_city_state_icon);
        // Two presses, as in selectsDeletesAndReturnsACity: the first leaves edit mode and the
        // second closes the list. The list's result code is then passed on with no data intent.
        list.onBackPressed();
        list.onBackPressed();
        controller.restart().start();
        shadowOf(main).receiveResult(opened.intent, shadowOf(list).getResultCode(), null);
        controller.resume();
        waitFor(() -> main.cityListLayout.getVisibility() == View.VISIBLE);
        // With Tokyo gone only two pages remain, so the current item must fall below the removed
        // index 2.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getCurrentItem() < 2);
    }

    @Test
    public void opensTheCityPickerFromTheLastCell() {
        addCities("London", "Paris");
        GridView grid = start().findViewById(R.id.city_grid);
        // With two cities, position 2 is the extra cell, which opens SetCityActivity with "isNone"
        // set.
        shadowOf(grid).performItemClick(2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SetCityActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isNone", false));
    }

    @Test
    public void refusesATenthCity() {
        addCities("London", "Paris", "Tokyo", "Sydney", "Beijing", "Los Angeles", "Oslo", "Rome", "Lima");
        // Nine cities put the extra cell at position 9; tapping it shows the limit toast and
        // starts nothing.
        shadowOf((GridView) start().findViewById(R.id.city_grid)).performItemClick(9);
        assertEquals(app.getString(R.string.city_limit_reached), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refreshesEveryCityFromTheMenu() {
        // The cities are inserted without weather data, so city 1 has no temperature until the
        // refresh fills it in.
        new WeatherCityDao(app).insertWeatherCity("London", null, null);
        new WeatherCityDao(app).insertWeatherCity("Paris", null, null);
        CityListActivity activity = start();
        assertEquals(null, WeatherCityManager.getCity(1).getCurrentTemp());
        ((Toolbar) activity.findViewById(R.id.city_list_toolbar)).getMenu().performIdentifierAction(R.id.menu_refresh, 0);
        // The wait ends when the second city reads "15"; by then the first is expected to read
        // "12" as well.
        waitFor(() -> "15".equals(((com.weather.model.WeatherEntity) activity.cities.get(1)).getCurrentTemp()));
        assertEquals("12", WeatherCityManager.getCity(0).getCurrentTemp());
    }
}
