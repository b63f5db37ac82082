package com.prisario.browser.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.library.ActivityTracker;
import com.prisario.adv.AdvManager;
import com.prisario.adv.RatePreferences;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftServer;
import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.module.archive.WebArchiveManager;
import com.prisario.browser.module.download.DownloadController;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.module.web.CustomWebView;
import com.prisario.browser.util.SettingsManager;
import com.weather.WeatherSettings;
import com.weather.WeatherStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import secure.explorer.web.browser.R;

/**
 * Starts the program as a person does: the launcher screen, then the screen it opens, with the
 * weather and app-wall stand-ins running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreensTestBase {
    protected Application app;
    protected ActivityController<ActivityMain> controller;
    protected ActivityMain main;
    protected WeatherStandIn weather;
    protected GiftServer gifts;
    private final Map<CustomWebView, String> finished = new HashMap<>();

    @Before
    public void resetProcess() throws Exception {
        // One Robolectric process runs every test: the singletons a new process would not have
        // yet are dropped.
        SettingsManager.instance = null;
        for (Class<?> c : new Class<?>[]{BrowserDatabase.class, ThemeManager.class, DownloadController.class,
                WebArchiveManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        for (Class<?> c : new Class<?>[]{AdvManager.class, AppWallManager.class, RatePreferences.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ActivityTracker tracker = ActivityTracker.getInstance();
        ReflectionHelpers.setField(tracker, "finishing", false);
        ((List<?>) ReflectionHelpers.getField(tracker, "activities")).clear();
        app = RuntimeEnvironment.getApplication();
        weather = new WeatherStandIn("/weather-cities.txt");
        new WeatherSettings(app).setApiBase(weather.base());
        gifts = new GiftServer();
        gifts.pointAt(app);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION");
    }

    @After
    public void stopStandIns() {
        gifts.stop();
        weather.stop();
        // The ads and the app wall that these starts set up are not left to later tests.
        for (Class<?> c : new Class<?>[]{AdvManager.class, AppWallManager.class, RatePreferences.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    /** The launcher's intent, or a link opened from another app when url is given. */
    static Intent launchIntent(String url) {
        if (url == null) {
            return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** Starts the welcome screen and follows the intent it starts to the main screen. */
    protected ActivityMain start(Intent launch) {
        Robolectric.buildActivity(ActivityWelcome.class, launch).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(ActivityMain.class, next).setup();
        main = controller.get();
        idle();
        return main;
    }

    /** Starts the program and accepts the privacy policy, as on a first start. */
    protected ActivityMain startAccepted(String url) {
        start(launchIntent(url));
        clickText(ShadowDialog.getLatestDialog(), "Accept");
        finishLoads();
        return main;
    }

    /**
     * The engine's part, which Robolectric's WebView leaves out: the current tab's last load
     * finishes, and so do the loads that this releases. Pages are not fetched, so each reports its
     * URL as title, as WebView does for an untitled page.
     */
    protected void finishLoads() {
        for (int i = 0; i < 5; i++) {
            CustomWebView tab = main.getTabManager().getCurrentTab();
            String url = shadowOf(tab).getLastLoadedUrl();
            if (url == null || url.equals(finished.get(tab))) {
                return;
            }
            finished.put(tab, url);
            shadowOf(tab).pushEntryToHistory(url);
            shadowOf(tab).getWebChromeClient().onProgressChanged(tab, 100);
            shadowOf(tab).getWebChromeClient().onReceivedTitle(tab, url);
            shadowOf(tab).getWebViewClient().onPageFinished(tab, url);
            idle();
        }
    }

    /** Runs what the main thread has due in the next half second (posted counts, delayed toasts). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    protected CustomWebView tab() {
        return main.getTabManager().getCurrentTab();
    }

    /** Loads the text in the current tab as the address field does, and lets the load finish. */
    protected CustomWebView open(String text) {
        main.loadUrl(text);
        finishLoads();
        return tab();
    }

    /** The shown dialog that holds the text, or null. */
    protected static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the main menu from the toolbar and taps the item. */
    protected void menu(int item) {
        main.findViewById(R.id.main_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        idle();
    }

    /** Settings from the main menu, coming back with changes, as after a switch was turned. */
    protected void settingsChanged() {
        menu(R.id.settings);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("PreferenceChanged", true));
        idle();
    }

    /** Clicks the last view of the dialog that shows the text (a button after a same title). */
    public static void clickText(Dialog dialog, String text) {
        List<View> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), text, found);
        View view = found.isEmpty() ? null : found.get(found.size() - 1);
        assertTrue("no " + text, view != null);
        view.performClick();
        idle();
    }

    static void collect(View view, String text, List<View> out) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    static View find(View view, String text) {
        List<View> found = new ArrayList<>();
        collect(view, text, found);
        return found.isEmpty() ? null : found.get(0);
    }
}
