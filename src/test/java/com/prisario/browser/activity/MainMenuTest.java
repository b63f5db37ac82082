/*
 * Drives the main menu of the browser screen through ScreensTestBase. Each test starts the program
 * with the privacy policy accepted, opens menu items from the toolbar, and checks the settings,
 * toasts and views that change. Night, no-image and no-trace modes are checked against
 * SettingsManager and the current tab's settings. The file also covers full screen with its
 * recover button, saving and sharing, the downloads and settings screens, and the history drawer.
 */
package com.prisario.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.WindowManager;

import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.SettingsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import secure.explorer.web.browser.R;

public class MainMenuTest extends ScreensTestBase {

    /** Lets the drawer's slide run its frames, which Robolectric does not draw. */
    private static void settle(DrawerLayout drawer) {
        // Twenty rounds of half a second each give the slide time to end. computeScroll moves the
        // drawer one step each round.
        for (int i = 0; i < 20; i++) {
            idle();
            drawer.computeScroll();
        }
    }

    @Test
    public void nightNoImageAndNoTrace() {
        startAccepted(null);
        open("example.com");
        menu(R.id.night);
        assertTrue(ThemeManager.getInstance().isNightMode());
        assertEquals("Night mode on", latestToast());

        menu(R.id.no_image);
        assertFalse(SettingsManager.getInstance().isShowImages());
        // The setting reaches the open tab, not only the stored preference.
        assertFalse(tab().getSettings().getLoadsImagesAutomatically());
        assertEquals("No-image mode on", latestToast());

        menu(R.id.no_trace);
        assertTrue(SettingsManager.getInstance().isTrace());
        assertTrue(tab().settingsParams.isIncognito());
        assertEquals("No-trace mode on", latestToast());
        // No-trace mode keeps the tab count at one.
        assertEquals("1", ((android.widget.TextView) main.findViewById(R.id.main_text_tab)).getText().toString());
    }

    @Test
    public void fullScreenAndItsRecoverButton() {
        startAccepted(null);
        menu(R.id.full_screen);
        assertEquals(View.GONE, main.findViewById(R.id.main_bottom).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.recover_menu).getVisibility());
        // Full screen sets the window flag as well as hiding the bottom bar.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("Full screen on", latestToast());

        main.findViewById(R.id.recover_menu).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_bottom).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recover_menu).getVisibility());
        assertFalse(SettingsManager.getInstance().isFullScreenState());
        assertEquals("Full screen off", latestToast());
    }

    @Test
    public void saveOfflineAndShareThePageOrTheApp() {
        startAccepted(null);
        menu(R.id.save_offline_page);
        // The start page cannot be saved, and sharing from it sends the app's store link instead
        // of a page address.
        assertEquals("This page cannot be saved", latestToast());
        menu(R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=secure.explorer.web.browser"));

        open("https://example.com/page");
        menu(R.id.save_offline_page);
        assertEquals("Page saved offline", latestToast());
        menu(R.id.share);
        // After a real page has loaded, both actions use its URL.
        share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.com/page", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadsSettingsAndTheHistoryDrawer() {
        startAccepted(null);
        menu(R.id.download);
        assertEquals(ActivityDownload.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        menu(R.id.settings);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivitySetting.class.getName(), settings.intent.getComponent().getClassName());
        // Set before the result arrives, so the tab can only show 0 if it rereads the settings
        // when PreferenceChanged comes back true.
        SettingsManager.getInstance().setTextSize(0);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, new Intent().putExtra("PreferenceChanged", true));
        idle();
        assertEquals(0, tab().settingsParams.getTextSizeLevel());

        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        menu(R.id.history);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back closes the open drawer instead of leaving the screen.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }
}
