package com.prisario.browser.module.web;

import static com.prisario.browser.module.web.TabManagerTest.HOME;
import static com.prisario.browser.module.web.TabManagerTest.drainBackground;
import static com.prisario.browser.module.web.TabManagerTest.finishLoad;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.adv.AdvManager;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftServer;
import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.activity.App;
import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.HomePageItem;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.SettingsManager;

import com.prisario.browser.activity.TestApp;

import com.lb.library.ActivityTracker;
import com.weather.WeatherSettings;
import yong.desk.weather.AdHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class HomePageDisplayTest {
    private ActivityMain activity;
    private HomePageDisplay home;

    @Before
    public void setUp() throws Exception {
        SettingsManager.instance = null;
        // The welcome screen marks the app as started before it opens the browser screen.
        ActivityTracker.getInstance().markFinishing();
        // Weather of cities kept by earlier tests is asked of this machine only.
        new WeatherSettings(App.instance).setApiBase("http://127.0.0.1:9");
        ReflectionHelpers.setStaticField(BrowserDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        TabManager tabs = activity.getTabManager();
        finishLoad(tabs.getCurrentTab(), HOME);
        home = tabs.getHomeController();
        refresh();
    }

    private void refresh() throws InterruptedException {
        drainBackground();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        for (Object item : home.adapter.items) {
            titles.add(((HomePageItem) item).getTitle());
        }
        return titles;
    }

    private List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        for (Object item : BrowserDatabase.getInstance().getHomePages()) {
            titles.add(((HomePageItem) item).getTitle());
        }
        return titles;
    }

    static void click(View root, String text, List<View> found) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text, found);
            }
        }
    }

    @Test
    public void theTileRemovedAfterADragIsTheOneShownThere() throws Exception {
        RecyclerView grid = (RecyclerView) ReflectionHelpers.getField(home, "recyclerView");
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Adapter positions 0 and 1 are the app wall and weather tiles, so tile i sits at i + 2.
        List<String> expected = shownTitles();
        expected.add(0, expected.remove(2));
        HomePageTouchCallback drag = new HomePageTouchCallback(home);
        RecyclerView.ViewHolder moved = grid.findViewHolderForAdapterPosition(4);
        drag.onMove(grid, moved, grid.findViewHolderForAdapterPosition(3));
        drag.onMove(grid, moved, grid.findViewHolderForAdapterPosition(2));
        drag.clearView(grid, moved);
        refresh();
        grid.layout(0, 0, 1080, 1920);
        assertEquals(expected, storedTitles());

        HomePageHolder first = (HomePageHolder) grid.findViewHolderForAdapterPosition(2);
        assertEquals(expected.remove(0), ((TextView) first.itemView.findViewById(R.id.item_title)).getText().toString());
        first.itemView.findViewById(R.id.item_remove).performClick();
        refresh();
        assertEquals(expected, shownTitles());
        assertEquals(expected, storedTitles());
    }

    @Test
    public void appWallTileOpensTheWall() throws Exception {
        GiftServer server = new GiftServer();
        server.pointAt(App.instance);
        dropAds();
        try {
            AdHelper.initAds(App.instance);
            RecyclerView grid = (RecyclerView) ReflectionHelpers.getField(home, "recyclerView");
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals("AppWallDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
            ShadowDialog.getLatestDialog().dismiss();
        } finally {
            server.stop();
            dropAds();
        }
    }

    /** The ads and the app wall set up here are left to no other test. */
    private static void dropAds() {
        ReflectionHelpers.setStaticField(AdvManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AppWallManager.class, "instance", null);
    }
}
