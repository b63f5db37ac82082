/*
 * Checks the settings screen from end to end: it is reached from the main menu, each option is
 * changed through its row, dialog or switch, and the result goes back to the main screen so the
 * open tab picks it up. openSettings records the main screen's start request and builds
 * ActivitySetting from its intent. backToMain finishes that activity and feeds its result back to
 * the main screen; tests call it before reading the tab's WebSettings. choose opens a row's
 * dialog, taps one box and confirms with OK. The clear-data tests build ActivityClearCache from
 * the intent that the settings screen starts.
 */
package com.prisario.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisario.adv.RatePreferences;
import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.module.web.CustomWebView;
import com.prisario.browser.util.SettingsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import secure.explorer.web.browser.R;

public class SettingsScreenTest extends ScreensTestBase {
    /**
     * The main screen's start request; backToMain replays its intent with the settings result, so
     * openSettings must run first.
     */
    private ShadowActivity.IntentForResult request;
    /**
     * The settings activity under test, rebuilt by each call to openSettings.
     */
    ActivitySetting setting;

    /** Main menu, then its settings item, as a person reaches the screen. */
    void openSettings(String url) {
        startAccepted(url);
        ((Toolbar) main.findViewById(R.id.main_title)).getMenu().performIdentifierAction(R.id.main_menu, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.settings).performClick();
        request = shadowOf(main).getNextStartedActivityForResult();
        // The main screen starts settings for a result with request code 200.
        assertEquals(200, request.requestCode);
        // Built from the captured intent and taken through setup, so its views exist before they
        // are clicked.
        setting = Robolectric.buildActivity(ActivitySetting.class, request.intent).setup().get();
        idle();
    }

    /**
     * Leaves settings and hands its result to the main screen. The back key does the same on a
     * device, but Robolectric's shadow of Activity.onBackPressed skips the screen's own finish().
     */
    private void backToMain() {
        setting.finish();
        // The result code and result intent are read only after finish(), as the choice-dialog
        // test also does before getResultIntent.
        shadowOf(main).receiveResult(request.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        idle();
    }

    /** A finger's tap: the view is pressed while its click runs. */
    static void tap(View view) {
        // Both events share one down time and the up comes 50 ms later, forming a single tap that
        // the view turns into a click while it is pressed.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /**
     * Opens a row's choice dialog, taps one box in it and confirms with OK.
     */
    private void choose(int row, int choice) {
        setting.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(choice));
        clickText(dialog, "OK");
    }

    private String text(int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    private WebSettings tabSettings() {
        return tab().getSettings();
    }

    /**
     * The clear-data row starts ActivityClearCache as a plain activity; each call builds a fresh
     * screen, which shows the box states saved by the previous one.
     */
    private ActivityClearCache openClearData() {
        setting.findViewById(R.id.setting_clear_data).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityClearCache.class, intent).setup().get();
    }

    /**
     * There are two overloads because the boxes live either in an activity or in a dialog.
     */
    private static CheckBox box(Activity activity, int id) {
        return (CheckBox) activity.findViewById(id);
    }

    private static CheckBox box(Dialog dialog, int id) {
        return (CheckBox) dialog.findViewById(id);
    }

    @Test
    public void textSizeIsSavedAndReachesTheTabs() {
        openSettings(null);
        // Normal is the starting value; Smallest is stored as 4, and it reaches the tab as text
        // zoom 50 only after the result goes back to the main screen.
        assertEquals("Normal", text(R.id.setting_text_size_text));
        choose(R.id.setting_text_size, R.id.setting_text_smallest);
        assertEquals("Smallest", text(R.id.setting_text_size_text));
        assertEquals(4, SettingsManager.getInstance().getTextSize());
        backToMain();
        assertEquals(50, tabSettings().getTextZoom());
    }

    @Test
    public void orientationAppliesAtOnceAndQuickFlipShowsTheFlipButtons() {
        openSettings("http://127.0.0.1:9/page");
        choose(R.id.setting_screen_orientation, R.id.setting_screen_landscape);
        assertEquals("Landscape", text(R.id.setting_screen_orientation_text));
        // Landscape applies to the settings screen at once as sensor landscape and is stored as
        // lock style 2.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, setting.getRequestedOrientation());
        assertEquals(2, SettingsManager.getInstance().getLockWindowStyle());

        // There are no flip buttons while quick flip is off; Left buttons is stored as scroll type
        // 2, and the buttons appear on the main screen only after backToMain.
        assertNull(main.findViewById(R.id.flip_up));
        choose(R.id.setting_quick_page_flip, R.id.setting_quick_left);
        assertEquals("Left buttons", text(R.id.setting_quick_page_flip_text));
        assertEquals(2, SettingsManager.getInstance().getClickScrollType());
        backToMain();
        assertNotNull(main.findViewById(R.id.flip_up));
    }

    @Test
    public void aChoiceDialogKeepsOneBoxAndTheShownChoiceChangesNothing() {
        openSettings(null);
        setting.findViewById(R.id.setting_text_size).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping a different box unticks the previous one, so only one box is ever ticked: Large
        // clears Normal, and Normal clears Large.
        tap(dialog.findViewById(R.id.setting_text_normal));
        assertTrue(box(dialog, R.id.setting_text_normal).isChecked());
        tap(dialog.findViewById(R.id.setting_text_large));
        assertFalse(box(dialog, R.id.setting_text_normal).isChecked());
        tap(dialog.findViewById(R.id.setting_text_normal));
        assertFalse(box(dialog, R.id.setting_text_large).isChecked());
        clickText(dialog, "OK");
        // The confirmed choice equals the shown one, so PreferenceChanged is false; the default of
        // true means a missing extra would fail the check.
        setting.finish();
        assertFalse(shadowOf(setting).getResultIntent().getBooleanExtra("PreferenceChanged", true));
    }

    @Test
    public void switchesAreSavedAndActOnTheTabs() {
        openSettings(null);
        // Each switch is flipped once; the asserts below show that the first four start off and
        // the last three start on.
        for (int id : new int[]{R.id.setting_window_slide, R.id.setting_enable_window, R.id.setting_restore_last,
                R.id.setting_exit_clear, R.id.setting_save_password, R.id.setting_enable_cookies, R.id.setting_enable_js}) {
            tap(setting.findViewById(id));
        }
        SettingsManager settings = SettingsManager.getInstance();
        assertTrue(settings.isWindowSlide() && settings.isWindow() && settings.isResetTab() && settings.isCache());
        assertFalse(settings.isPassword() || settings.isCookies() || settings.isJava());
        // The cookie switch acts on CookieManager at once, before settings is left.
        assertFalse(CookieManager.getInstance().acceptCookie());

        backToMain();
        // The JavaScript, windows and password switches reach the tab's WebSettings only after the
        // result goes back.
        WebSettings web = tabSettings();
        assertFalse(web.getJavaScriptEnabled());
        assertTrue(web.supportMultipleWindows());
        assertFalse(web.getSaveFormData());
    }

    @Test
    public void resetRestoresTheDefaultsAfterTheConfirm() {
        openSettings(null);
        assertEquals("Internal storage/Download", text(R.id.setting_download_location_text));
        choose(R.id.setting_text_size, R.id.setting_text_largest);
        tap(setting.findViewById(R.id.setting_enable_js));

        // Reset asks for confirmation first; after OK, the text size is back to Normal (stored as
        // 2), JavaScript is on again and a Done toast shows.
        setting.findViewById(R.id.setting_reset_default).performClick();
        clickText(ShadowDialog.getLatestDialog(), "OK");
        assertEquals("Normal", text(R.id.setting_text_size_text));
        assertEquals(2, SettingsManager.getInstance().getTextSize());
        assertTrue(((SwitchCompat) setting.findViewById(R.id.setting_enable_js)).isChecked());
        assertTrue(SettingsManager.getInstance().isJava());
        assertEquals("Done", latestToast());
        backToMain();
        // Zoom 100 on the tab matches the Normal size that reset restored.
        assertEquals(100, tabSettings().getTextZoom());
    }

    @Test
    public void clearOnExitClearsTheTabsWhenTheAppExits() {
        openSettings(null);
        tap(setting.findViewById(R.id.setting_exit_clear));
        backToMain();
        CustomWebView tab = tab();
        RatePreferences.getInstance().markRated();
        main.onBackPressed();
        idle();
        // With clear-on-exit on, the back press that finishes the main screen also clears the
        // tab's cache.
        assertTrue(shadowOf(tab).wasClearCacheCalled());
        assertTrue(main.isFinishing());
    }

    @Test
    public void clearDataEmptiesEachTickedStoreAfterTheConfirm() {
        openSettings(null);
        ActivityClearCache clear = openClearData();
        // Search and browser history start ticked; cookies and cache start unticked.
        assertTrue(box(clear, R.id.clear_data_search_history).isChecked() && box(clear, R.id.clear_data_browser_history).isChecked());
        assertFalse(box(clear, R.id.clear_data_cookies).isChecked() || box(clear, R.id.clear_data_cache).isChecked());
        tap(box(clear, R.id.clear_data_search_history));
        tap(box(clear, R.id.clear_data_browser_history));
        // Clicking ll_2 with every box unticked only shows a toast and opens no confirm dialog.
        clear.findViewById(R.id.ll_2).performClick();
        assertEquals("Nothing selected", latestToast());
        assertNull(dialogWith("OK"));

        tap(box(clear, R.id.clear_data_browser_history));
        tap(box(clear, R.id.clear_data_cookies));
        tap(box(clear, R.id.clear_data_cache));
        // A fresh clear-data screen shows the ticks made on the old one.
        clear = openClearData();
        assertFalse(box(clear, R.id.clear_data_search_history).isChecked());
        assertTrue(box(clear, R.id.clear_data_browser_history).isChecked() && box(clear, R.id.clear_data_cookies).isChecked()
                && box(clear, R.id.clear_data_cache).isChecked());

        BrowserDatabase db = BrowserDatabase.getInstance();
        // One saved search and one history entry are written straight into the tables, so there is
        // data to clear.
        db.openDatabase().execSQL("insert into search_history (url, time, num) values ('weather', 1, 1)");
        db.openDatabase().execSQL("insert into user_history (title, url, time) values ('A', 'http://a.test/', 1)");
        db.releaseCursor(null);
        db.releaseCursor(null);
        CookieManager.getInstance().setCookie("http://a.test/", "k=v");
        clear.findViewById(R.id.ll_2).performClick();
        clickText(dialogWith("The selected data will be deleted. Continue?"), "OK");
        assertEquals("Data cleared", latestToast());
        // Search history was unticked, so its row survives, while user history, the cookie and the
        // tab's cache are cleared.
        assertEquals(1, db.getSearchHistory().size());
        assertTrue(db.getUserHistory().isEmpty());
        assertNull(CookieManager.getInstance().getCookie("http://a.test/"));
        assertTrue(shadowOf(tab()).wasClearCacheCalled());
    }
}
