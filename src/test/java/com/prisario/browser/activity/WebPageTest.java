/*
 * Exercises how the main screen answers a page's own requests: paging by volume keys and flip
 * buttons, file uploads, pop-up windows, full-screen video, the link long-press menu, and the web
 * dialogs for sign-in, certificate errors, form resubmission and location. Each test opens a page
 * in a tab and then calls that tab's WebViewClient or WebChromeClient directly, as the engine
 * would. Replies the page receives are recorded as strings in answers, so one ordered list checks
 * every reply. EngineWebView, enabled per test with @Config, adds paging and link lookup to
 * Robolectric's WebView.
 */
package com.prisario.browser.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.prisario.browser.module.web.CustomWebView;
import com.prisario.browser.util.SettingsManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;

public class WebPageTest extends ScreensTestBase {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> answers = new ArrayList<>();

    @Test
    @Config(shadows = EngineWebView.class)
    public void volumeKeysAndFlipButtonsPageThePage() {
        // pages is static, so it is cleared first to drop entries left by other tests.
        EngineWebView.pages.clear();
        startAccepted(null);
        open("example.com");
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // With the default scroll type, volume keys are not consumed; type 1 makes both keys page
        // the tab and return true.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        SettingsManager.getInstance().setClickScrollType(1);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));

        // Type 2 switches to flip buttons, which appear once the main screen is told that settings
        // changed.
        SettingsManager.getInstance().setClickScrollType(2);
        settingsChanged();
        View flipUp = main.findViewById(R.id.main_web_parent).findViewById(R.id.flip_up);
        assertNotNull(flipUp);
        flipUp.performClick();
        main.findViewById(R.id.flip_down).performClick();
        // Volume up and the upper flip button page down, as the code's comments say.
        assertEquals(List.of("down", "up", "down", "up"), EngineWebView.pages);
        // The home page takes no paging: the buttons leave with it.
        main.findViewById(R.id.navigation_home).performClick();
        finishLoads();
        assertNull(main.findViewById(R.id.flip_up));
    }

    @Test
    public void fileChosenForAnUploadGoesBackToThePage() {
        startAccepted(null);
        CustomWebView tab = open("example.com/form");
        // Records the chosen URI, or none when the page is handed null.
        ValueCallback<Uri[]> upload = value -> answers.add(value == null ? "none" : value[0].toString());
        // A request for one image file; its accept type becomes the type of the pick intent.
        WebChromeClient.FileChooserParams images = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // A cancelled pick still answers the page, with none.
        shadowOf(tab).getWebChromeClient().onShowFileChooser(tab, upload, images);
        // The cancel is delivered before the second request, so each request gets its own reply:
        // none, then the picked URI.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        shadowOf(tab).getWebChromeClient().onShowFileChooser(tab, upload, images);
        pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The content URI in the result's data reaches the page as the first element of the array.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pics/1")));
        assertEquals(List.of("none", "content://pics/1"), answers);
    }

    @Test
    public void popUpWindowOpensInANewTab() {
        startAccepted(null);
        CustomWebView opener = open("example.com");
        // The transport carries the new tab's WebView back to the request; the test reads it
        // afterwards.
        WebView.WebViewTransport transport = opener.new WebViewTransport();
        // Pop-ups open only with the "enable windows" setting on.
        assertFalse(shadowOf(opener).getWebChromeClient().onCreateWindow(opener, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 1, transport)));
        assertEquals(1, main.getTabManager().getTabCount());
        SettingsManager.getInstance().setWindow(true);
        settingsChanged();
        Message created = Message.obtain(new Handler(Looper.getMainLooper()), 1, transport);
        assertTrue(shadowOf(opener).getWebChromeClient().onCreateWindow(opener, false, true, created));
        // idle runs the queued work before the tab count is checked.
        idle();
        assertEquals(2, main.getTabManager().getTabCount());
        // The transport now holds the new current tab, and the tab counter reads 2.
        assertSame(transport.getWebView(), tab());
        assertEquals("2", ((android.widget.TextView) main.findViewById(R.id.main_text_tab)).getText().toString());
    }

    @Test
    public void fullScreenVideoAndBack() {
        startAccepted(null);
        CustomWebView tab = open("example.com/video");
        View video = new View(main);
        // The video view goes into the video container; back first hides it and calls the
        // callback, and the page stays loaded.
        shadowOf(tab).getWebChromeClient().onShowCustomView(video, () -> answers.add("hidden"));
        ViewGroup container = main.findViewById(R.id.video);
        assertEquals(1, container.getChildCount());
        main.onBackPressed();
        assertEquals(List.of("hidden"), answers);
        assertEquals(0, container.getChildCount());
        assertEquals("http://example.com/video", tab().getUrl());
    }

    /**
     * The engine's part that Robolectric's WebView leaves out: paging is noted, and on a long press
     * the link under the finger goes back in the message.
     */
    @Implements(WebView.class)
    public static class EngineWebView extends ShadowWebView {
        /**
         * Static, so the test reads it without a shadow instance; it keeps growing across tests
         * until it is cleared.
         */
        static final List<String> pages = new ArrayList<>();

        @Implementation
        protected boolean pageUp(boolean top) {
            // List.add always returns true, so every paging call reports success.
            return pages.add("up");
        }

        @Implementation
        protected boolean pageDown(boolean bottom) {
            return pages.add("down");
        }

        @Implementation
        protected void requestFocusNodeHref(Message message) {
            // Puts the hit-test extra under the url key and sends the message back to its handler.
            message.getData().putString("url", getHitTestResult().getExtra());
            message.sendToTarget();
        }
    }

    @Test
    @Config(shadows = EngineWebView.class)
    public void longPressOnALinkOffersItsMenu() {
        startAccepted(null);
        CustomWebView tab = open("example.com");
        // Tells the tab that a link lies under the finger.
        shadowOf(tab).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/next"));
        // What the view system calls on a long press (WebView's own performLongClick goes to the
        // engine, which Robolectric leaves out).
        assertTrue(main.getTabManager().onLongClick(tab));
        idle();
        Dialog menu = dialogWith("Copy link");
        // The menu's ListView is found as the parent of the Copy link row.
        ListView items = (ListView) find(menu.getWindow().getDecorView(), "Copy link").getParent();
        // Position 2 opens the link in a new tab, which becomes the current tab.
        items.performItemClick(null, 2, 2);
        finishLoads();
        assertEquals(2, main.getTabManager().getTabCount());
        assertEquals("https://example.com/next", tab().getUrl());

        // An image hit gives a menu with Download image instead.
        shadowOf(tab()).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.IMAGE_TYPE, "https://example.com/cat.png"));
        main.getTabManager().onLongClick(tab());
        idle();
        assertNotNull(dialogWith("Download image"));
    }

    @Test
    public void webDialogsAnswerThePage() {
        startAccepted(null);
        CustomWebView tab = open("example.com");
        // Each anonymous handler overrides only the method its dialog is expected to call, and
        // records the call.
        shadowOf(tab).getWebViewClient().onReceivedHttpAuthRequest(tab, new HttpAuthHandler() {
            public void proceed(String user, String password) { answers.add(user + ":" + password); }
        }, "example.com", "realm");
        Dialog login = dialogWith("Sign in");
        ((EditText) login.findViewById(R.id.edit_username)).setText("ann");
        ((EditText) login.findViewById(R.id.edit_password)).setText("pw");
        // The sign-in button passes the typed name and password to proceed.
        clickText(login, "Sign in");

        // The error argument is null; Cancel on the warning dialog calls cancel on the handler.
        shadowOf(tab).getWebViewClient().onReceivedSslError(tab, new SslErrorHandler() {
            public void cancel() { answers.add("ssl cancel"); }
        }, null);
        clickText(dialogWith("Continue"), "Cancel");

        Handler page = new Handler(Looper.getMainLooper(), m -> answers.add("resend " + m.what));
        // OK sends the second message, the resend one, so the handler records what 2.
        shadowOf(tab).getWebViewClient().onFormResubmission(tab, page.obtainMessage(1), page.obtainMessage(2));
        clickText(dialogWith("OK"), "OK");

        shadowOf(tab).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://maps.example.com",
                (origin, allow, retain) -> answers.add(origin + " " + allow));
        clickText(dialogWith("Allow"), "Allow");
        // One list in call order checks that each dialog answered its own handler.
        assertEquals(List.of("ann:pw", "ssl cancel", "resend 2", "https://maps.example.com true"), answers);
    }
}
