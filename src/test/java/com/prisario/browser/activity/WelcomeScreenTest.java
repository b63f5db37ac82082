/*
 * Covers the welcome screen's permission flow before the main screen opens. Storage and location
 * are asked for together under request code 1; storage must be granted for the main screen to
 * open, while location may be refused. A refused storage permission leads to a dialog that can ask
 * again, open the app's settings page under request code 2, or exit on Cancel or back. When
 * nothing is missing, or the screen is not the task root, it goes straight to the main screen with
 * the launch URL.
 */
package com.prisario.browser.activity;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class WelcomeScreenTest extends ScreensTestBase {
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    /**
     * Rebuilt by each firstStart or direct build; answer and assertMainOpened act on the latest
     * one.
     */
    private ActivityWelcome welcome;

    /** The launcher starts the welcome screen on a first start, with both permissions not yet given. */
    private void firstStart(boolean rationale) {
        // Both permissions start denied; the storage rationale flag decides which dialog follows a
        // storage refusal.
        shadowOf(app).denyPermissions(STORAGE, LOCATION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
        welcome = Robolectric.buildActivity(ActivityWelcome.class, launchIntent(null)).setup().get();
    }

    /** The system's permission dialog answers the last request, as the person chose. */
    private void answer(String[] expected, int... results) {
        // Every permission request uses request code 1.
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(expected, asked.requestedPermissions);
        // The results are passed back in the order of the requested permissions.
        welcome.onRequestPermissionsResult(1, asked.requestedPermissions, results);
        idle();
    }

    private void assertMainOpened(String url) {
        // The main screen receives the launch URL as its intent data, and the welcome screen must
        // be finishing.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getDataString());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void givenPermissionsOpenTheMainScreenWithTheLaunchUrl() {
        welcome = Robolectric.buildActivity(ActivityWelcome.class, launchIntent("http://a.test/page")).setup().get();
        // With nothing denied, no permission is asked for.
        assertNull(shadowOf(welcome).getLastRequestedPermission());
        assertMainOpened("http://a.test/page");
    }

    @Test
    public void firstStartAsksBothAndGoesOnWithoutLocation() {
        firstStart(false);
        answer(new String[]{STORAGE, LOCATION}, PERMISSION_GRANTED, PERMISSION_DENIED);
        assertMainOpened(null);
    }

    @Test
    public void storageDeniedAsksAgainFromTheDialog() {
        firstStart(true);
        answer(new String[]{STORAGE, LOCATION}, PERMISSION_DENIED, PERMISSION_GRANTED);
        // With the rationale flag true, the explaining dialog appears, and OK asks for storage
        // alone.
        clickText(dialogWith("The browser needs storage access to save downloads and pages."), "OK");
        answer(new String[]{STORAGE}, PERMISSION_GRANTED);
        assertMainOpened(null);
    }

    @Test
    public void storageDeniedForGoodOpensTheAppSettingsAndComesBack() {
        firstStart(false);
        answer(new String[]{STORAGE, LOCATION}, PERMISSION_DENIED, PERMISSION_DENIED);
        // Without the rationale flag, the refusal is final and the dialog offers the app settings
        // page.
        clickText(dialogWith("Storage access was denied. Allow it in the app settings."), "Settings");
        ShadowActivity.IntentForResult settings = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(2, settings.requestCode);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        // Granted while away; whatever result code settings returns, the permission is checked
        // again on return.
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(welcome).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertMainOpened(null);
    }

    @Test
    public void cancelOrBackOnTheDialogExits() {
        firstStart(false);
        answer(new String[]{STORAGE, LOCATION}, PERMISSION_DENIED, PERMISSION_GRANTED);
        // Cancel on the dialog finishes the screen; the second run does the same with the back
        // key.
        clickText(dialogWith("Permission"), "Cancel");
        assertTrue(welcome.isFinishing());

        firstStart(false);
        answer(new String[]{STORAGE, LOCATION}, PERMISSION_DENIED, PERMISSION_GRANTED);
        dialogWith("Permission").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(welcome.isFinishing());
        // Only the permission requests were started, not the main screen.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void onlyLocationAskedGoesOnWhateverTheAnswer() {
        shadowOf(app).denyPermissions(LOCATION);
        welcome = Robolectric.buildActivity(ActivityWelcome.class, launchIntent(null)).setup().get();
        // Only location is missing, so even a refusal opens the main screen.
        answer(new String[]{LOCATION}, PERMISSION_DENIED);
        assertMainOpened(null);
    }

    @Test
    public void backFromTheAppSettingsWithoutStorageExits() {
        firstStart(false);
        answer(new String[]{STORAGE, LOCATION}, PERMISSION_DENIED, PERMISSION_GRANTED);
        clickText(dialogWith("Permission"), "Settings");
        ShadowActivity.IntentForResult settings = shadowOf(welcome).getNextStartedActivityForResult();
        shadowOf(welcome).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // Storage is still denied on return, so the screen finishes, and the next started intent
        // has no component, so it is not the main screen.
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void relaunchAfterStartGoesStraightToTheMainScreen() {
        startAccepted(null);
        shadowOf(app).denyPermissions(STORAGE);
        ActivityController<ActivityWelcome> again = Robolectric.buildActivity(ActivityWelcome.class, launchIntent(null));
        // A screen that is not the task root, as on a relaunch, skips the permission check even
        // with storage denied.
        shadowOf(again.get()).setIsTaskRoot(false);
        welcome = again.setup().get();
        assertNull(shadowOf(welcome).getLastRequestedPermission());
        assertMainOpened(null);
    }
}
