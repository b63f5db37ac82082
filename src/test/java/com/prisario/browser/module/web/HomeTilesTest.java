/*
 * Starts the program as a launcher would, welcome screen then main screen, and checks the home
 * grid. The grid shows an app-wall tile at position 0, the weather tile at 1, stored home pages
 * from 2, and an add tile last. Tile changes go through a database background thread that posts
 * back to the main looper. Tests therefore call drain() to flush both, and measure() to lay out
 * the RecyclerView at 1080 by 1920 so view holders exist. Process singletons and the activity
 * tracker are reset before each test; a GiftServer runs during it, and ad singletons are cleared
 * after it.
 */
package com.prisario.browser.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.library.ActivityTracker;
import com.prisario.adv.AdvManager;
import com.prisario.adv.RatePreferences;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftServer;
import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.activity.ActivityWelcome;
import com.prisario.browser.activity.App;
import com.prisario.browser.activity.ScreensTestBase;
import com.prisario.browser.database.BackgroundExecutor;
import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.HomePageItem;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.SettingsManager;
import com.prisario.browser.util.UrlResolver;
import com.weather.WeatherCityManager;
import com.weather.WeatherTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import secure.explorer.web.browser.R;
import yong.desk.weather.MainActivity;

/**
 * The home grid over the home tab of the main screen, as the program starts, with the weather
 * and app-wall stand-ins running.
 */
@Config(application = App.class)
public class HomeTilesTest extends WeatherTestBase {
    /**
     * Shares TabManagerTest's home url, so both tests compare against the same address.
     */
    private static final String HOME = TabManagerTest.HOME;
    private GiftServer gifts;
    private ActivityController<ActivityMain> controller;
    private ActivityMain main;
    private HomePageDisplay home;
    private RecyclerView grid;

    @Before
    public void resetProcess() throws Exception {
        SettingsManager.instance = null;
        ReflectionHelpers.setStaticField(BrowserDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
        // The activity tracker outlives tests, so its finishing flag and tracked activities are
        // reset before this start.
        ReflectionHelpers.setField(ActivityTracker.getInstance(), "finishing", false);
        ((List<?>) ReflectionHelpers.getField(ActivityTracker.getInstance(), "activities")).clear();
        dropAds();
        // Permissions are granted before the start.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION");
        gifts = new GiftServer();
        gifts.pointAt(app);
    }

    @After
    public void stopGifts() {
        gifts.stop();
        dropAds();
    }

    /** The ads and the app wall that a start sets up are left to no other test. */
    private static void dropAds() {
        for (Class<?> c : new Class<?>[]{AdvManager.class, AppWallManager.class, RatePreferences.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    /** Starts the program from the launcher and finishes the home page of its first tab. */
    private void start() throws Exception {
        // ACTION_MAIN makes the welcome screen start the main screen; that started intent is taken
        // from the shadow application to build ActivityMain, so anything the welcome screen put on
        // it reaches the main screen.
        Robolectric.buildActivity(ActivityWelcome.class, new Intent(Intent.ACTION_MAIN)).setup();
        controller = Robolectric.buildActivity(ActivityMain.class, shadowOf(app).getNextStartedActivity()).setup();
        main = controller.get();
        // The grid attaches once the first tab reports the home page as loaded.
        TabManagerTest.finishLoad(main.getTabManager().getCurrentTab(), HOME);
        home = main.getTabManager().getHomeController();
        // The RecyclerView is private, so it is read by reflection.
        grid = ReflectionHelpers.getField(home, "recyclerView");
        // Items are null until the database thread has delivered them.
        waitFor(() -> home.adapter.items != null);
        layout();
    }

    private void layout() throws Exception {
        drain();
        measure();
    }

    private void measure() {
        // Exact specs give the same size and tile positions on every run.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
    }

    /** Lets the database thread finish what is queued, then the main thread what it posted. */
    private static void drain() throws InterruptedException {
        // The background queue goes first so its posted results are already on the main queue when
        // idle runs.
        TabManagerTest.drainBackground();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView.ViewHolder tile(int position) {
        // Returns null for a position that is not laid out, so call layout() or measure() before
        // reading tiles.
        return grid.findViewHolderForAdapterPosition(position);
    }

    private List<String> titles(List<?> items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) titles.add(((HomePageItem) item).getTitle());
        return titles;
    }

    /**
     * Reads the stored order from the database, separately from the adapter's list.
     */
    private List<String> stored() {
        return titles(BrowserDatabase.getInstance().getHomePages());
    }

    private String title(int position) {
        return ((TextView) tile(position).itemView.findViewById(R.id.item_title)).getText().toString();
    }

    @Test
    public void gridHoldsWallWeatherTilesAndAddWithColumnsByScreen() throws Exception {
        start();
        assertTrue(home.isAttached());
        int count = grid.getAdapter().getItemCount();
        // Three extra tiles: app wall, weather and add.
        assertEquals(stored().size() + 3, count);
        assertTrue(tile(0) instanceof AppwallViewHolder);
        assertNotNull(tile(0).itemView.findViewById(R.id.appwall_item_ad));
        assertTrue(tile(1) instanceof WeatherItemHolder);
        assertEquals(main.getString(R.string.home_page_weather), title(1));
        // Stored page i is shown at adapter position i + 2.
        for (int i = 0; i < stored().size(); i++) assertEquals(stored().get(i), title(i + 2));
        assertTrue(tile(count - 1) instanceof AddHomeViewHolder);
        tile(0).itemView.performClick();
        assertEquals("AppWallDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        ShadowDialog.getLatestDialog().dismiss();

        GridLayoutManager columns = (GridLayoutManager) grid.getLayoutManager();
        // Portrait gives 4 columns and landscape 5 once the configuration change is applied; an
        // xlarge screen in landscape gets 6.
        assertEquals(4, columns.getSpanCount());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(5, columns.getSpanCount());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void largeScreenInLandscapeGetsSixColumns() throws Exception {
        start();
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void addTileFromTheAddTile() throws Exception {
        start();
        List<String> before = stored();
        // The last adapter position is always the add tile.
        tile(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_address)).setText("http://notes.example/");
        ScreensTestBase.clickText(dialog, main.getString(R.string.confirm));
        assertEquals(main.getString(R.string.title_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // An address that a tile already has is refused.
        ((EditText) dialog.findViewById(R.id.edit_title)).setText("Notes");
        EditText address = dialog.findViewById(R.id.edit_address);
        // The url of the first stored tile is reused, so the add is refused with add_home_failed.
        address.setText(((HomePageItem) home.adapter.items.get(0)).getUrl());
        ScreensTestBase.clickText(dialog, main.getString(R.string.confirm));
        assertEquals(main.getString(R.string.add_home_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        address.setText("http://notes.example/");
        ScreensTestBase.clickText(dialog, main.getString(R.string.confirm));
        assertEquals(main.getString(R.string.add_home_success), ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isShowing());
        // The new tile is added at the end of both store and adapter. With n tiles before, before
        // has n + 1 entries after the add, and Notes sits at index n, shown at n + 2 =
        // before.size() + 1.
        layout();
        before.add("Notes");
        assertEquals(before, stored());
        assertEquals(before, titles(home.adapter.items));
        assertEquals("Notes", title(before.size() + 1));
    }

    @Test
    public void openTileCountsTheVisitAndLoadsThePage() throws Exception {
        start();
        String url = ((HomePageItem) home.adapter.items.get(2)).getUrl();
        // Adapter item 2 is displayed at position 4 because of the two leading tiles.
        String title = title(4);
        tile(4).itemView.performClick();
        drain();
        assertEquals(UrlResolver.resolveUrl(url), main.getTabManager().getCurrentTab().getUrl());
        // The visit moves the tile to the front of the stored order and raises its count to 1.
        assertEquals(title, stored().get(0));
        assertEquals(1, ((HomePageItem) BrowserDatabase.getInstance().getHomePages().get(0)).getCount());
    }

    @Test
    public void longPressEditsRemovesDragsAndBackLeaves() throws Exception {
        start();
        View remove = tile(2).itemView.findViewById(R.id.item_remove);
        // The remove badge stays hidden until a long press switches the grid to edit mode;
        // layout() rebinds the tiles to show it.
        assertEquals(View.GONE, remove.getVisibility());
        assertTrue(tile(3).itemView.performLongClick());
        layout();
        assertEquals(View.VISIBLE, tile(3).itemView.findViewById(R.id.item_remove).getVisibility());

        List<String> expected = stored();
        // Removing the tile at position 2 removes stored index 0.
        expected.remove(0);
        // The database thread is held until the grid has rebound the clicked tile's holder.
        CountDownLatch held = new CountDownLatch(1);
        // The removal's database work queues behind this blocking task, so measure() rebinds the
        // grid first; countDown then layout() let both finish.
        BackgroundExecutor.execute(() -> { try { held.await(); } catch (InterruptedException ignored) { } });
        tile(2).itemView.findViewById(R.id.item_remove).performClick();
        measure();
        held.countDown();
        layout();
        assertEquals(expected, stored());
        assertEquals(expected, titles(home.adapter.items));

        // A touch on the second tile starts the drag; it is dropped just past the first.
        View from = tile(3).itemView;
        long t = SystemClock.uptimeMillis();
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        // One tile width plus 10 px to the left carries the centre past the previous tile's slot.
        // Each of the four moves is followed by layout so the drag sees updated tile positions.
        float dx = -from.getWidth() - 10;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
            layout();
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
        // One second of main-looper time lets the drop animation finish and the new order be
        // saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout();
        // The first two entries swap places.
        expected.add(0, expected.remove(1));
        assertEquals(expected, titles(home.adapter.items));
        assertEquals(expected, stored());
        assertEquals(expected.get(0), title(2));

        // Back first leaves edit mode, and the tab stays on the home page.
        main.onBackPressed();
        layout();
        assertEquals(View.GONE, tile(2).itemView.findViewById(R.id.item_remove).getVisibility());
        assertEquals(HOME, main.getTabManager().getCurrentTab().getUrl());
    }

    private boolean shown(int position) {
        // A tile's icon counts as shown once its ImageView holds a drawable.
        return ((ImageView) tile(position).itemView.findViewById(R.id.item_icon)).getDrawable() != null;
    }

    @Test
    public void tileIconsFromAssetsThenFaviconThenTheTouchIconKept() throws Exception {
        // Port 0 lets the system pick a free port. hits counts requests per path, and every path
        // is answered with the same small PNG.
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        HttpServer pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/", exchange -> {
            hits.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
            byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+"
                    + "AAAAEklEQVR42mOQ63j6HxkzkC4AAE3PKKGLmlI7AAAAAElFTkSuQmCC");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        pages.start();
        String base = "http://127.0.0.1:" + pages.getAddress().getPort();
        try {
            HomePageItem page = new HomePageItem();
            page.setTitle("Page");
            page.setUrl(base + "/page");
            BrowserDatabase.getInstance().addHomePage(page);
            start();
            // The + 2 converts stored indexes to adapter positions.
            int google = stored().indexOf("Google") + 2, tile = stored().indexOf("Page") + 2;
            waitFor(() -> shown(google) && shown(tile));
            // Exactly one request, the Page tile's /favicon.ico: the preset tile's icon needs no
            // request, and no touch icon has been named yet.
            assertEquals("{/favicon.ico=1}", hits.toString());

            // The page names its touch icon, which the tile keeps and shows from then on.
            tile(tile).itemView.performClick();
            CustomWebView tab = main.getTabManager().getCurrentTab();
            TabManagerTest.finishLoad(tab, base + "/page");
            shadowOf(tab).getWebChromeClient().onReceivedTouchIconUrl(tab, base + "/touch.png", false);
            // Going home reloads the home page on the same tab, which rebuilds the grid.
            main.findViewById(R.id.navigation_home).performClick();
            TabManagerTest.finishLoad(tab, HOME);
            layout();
            // The visit moved the tile to the front.
            assertEquals("Page", title(2));
            // The touch icon is only fetched after the visit, so the test waits for that request
            // and for the front tile to show it.
            waitFor(() -> hits.containsKey("/touch.png") && shown(2));
            assertEquals(base + "/touch.png", ((HomePageItem) home.adapter.items.get(0)).getImageUrl());
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            pages.stop(0);
        }
    }

    @Test
    public void weatherTileShowsTheCityAndOpensTheWeatherApp() throws Exception {
        addCities("london");
        start();
        // Waits for the weather of the city added by addCities to reach the tile.
        waitFor(() -> " 12°".equals(((TextView) tile(1).itemView.findViewById(R.id.item_des)).getText().toString()));
        assertEquals(WeatherCityManager.getSelectedCity().getCityName(), title(1));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        tile(1).itemView.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
