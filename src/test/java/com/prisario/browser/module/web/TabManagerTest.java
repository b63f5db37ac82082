/*
 * Drives the browser's main screen under Robolectric and checks how the tab manager loads
 * addresses, closes tabs on back, writes page and search history, answers certificate errors,
 * keeps tabs across recreation and restart, spreads night mode, and hands special links to other
 * apps. The shadowed web view runs no page engine, so finishLoad plays the engine's part: it
 * pushes the page into the back/forward list and fires onPageFinished. open uses finishLoad to
 * finish the home page first and then the typed address. Database writes go through a background
 * executor, so tests call drainBackground before reading history rows.
 */
package com.prisario.browser.module.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.activity.App;
import com.prisario.browser.activity.ScreensTestBase;
import com.prisario.browser.activity.fragment.SearchFragment;
import com.prisario.browser.database.BackgroundExecutor;
import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.UserHistoryItem;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.SettingsManager;
import com.prisario.browser.util.UrlResolver;

import com.lb.library.ActivityTracker;
import com.weather.WeatherSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import secure.explorer.web.browser.R;

@RunWith(RobolectricTestRunner.class)
public class TabManagerTest {
    /**
     * The address that open and the restart test finish as a tab's first page whenever its
     * back/forward list is still empty.
     */
    static final String HOME = "file:///android_asset/home/home_page.html";

    /**
     * Kept so tests can recreate the screen or take it down fully.
     */
    private ActivityController<ActivityMain> controller;
    /**
     * Read again after each start or recreate, because it is taken from whichever activity the
     * controller currently holds.
     */
    private TabManager tabs;

    @Before
    public void setUp() {
        // Drops the cached settings object so values set by an earlier test, such as incognito or
        // tab restore, are not seen through it.
        SettingsManager.instance = null;
        // The welcome screen marks the app as started before it opens the browser screen.
        ActivityTracker.getInstance().markFinishing();
        // Weather of cities kept by earlier tests is asked of this machine only.
        new WeatherSettings(App.instance).setApiBase("http://127.0.0.1:9");
        // These singletons sit in static fields, so they are cleared by reflection; otherwise the
        // static getters would return objects cached by an earlier test.
        ReflectionHelpers.setStaticField(BrowserDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
        start();
    }

    private void start() {
        // setup() takes the activity through create, start and resume, so the tab manager is ready
        // as soon as this returns.
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        tabs = controller.get().getTabManager();
    }

    /** The engine's part of a load: the page enters the history and finishes. */
    static void finishLoad(CustomWebView tab, String url) {
        // The shadow's back/forward list is what copyBackForwardList and goBack read, so a page
        // must be pushed here before back handling sees it.
        shadowOf(tab).pushEntryToHistory(url);
        shadowOf(tab).getWebViewClient().onPageFinished(tab, url);
        // Runs work the client posted to the main thread while handling the finished page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Finishes the home page of the current tab, then loads text into it as the address bar does. */
    private CustomWebView open(String text) {
        CustomWebView tab = tabs.getCurrentTab();
        // An empty list means the tab has never finished a page, so the home page is finished
        // first and later loads have a page behind them.
        if (tab.copyBackForwardList().getSize() == 0) {
            finishLoad(tab, HOME);
        }
        // false keeps the load in the current tab; backAtTheFirstPageClosesANewTab passes true to
        // open a new one.
        tabs.loadUrlInTab(text, false);
        // The tab's reported URL is used rather than text, because the manager may load a resolved
        // form of the text, such as a search URL.
        finishLoad(tab, tab.getUrl());
        return tab;
    }

    public static void drainBackground() throws InterruptedException {
        // Queues a marker task on the background executor and fails if it has not run within five
        // seconds; callers use it before reading rows that a background save writes.
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * Asking again for the address already shown reloads the page: after open has finished b, the
     * same call counts exactly one reload.
     */
    @Test
    public void loadingTheAddressShownReloads() {
        CustomWebView tab = open("http://b.example/");
        tabs.loadUrlInTab("http://b.example/", false);
        assertEquals(1, shadowOf(tab).getReloadInvocations());
    }

    /**
     * The new tab's list holds the home page and then b, yet back from b closes the tab instead of
     * showing the home page, and the first tab with a becomes current again.
     */
    @Test
    public void backAtTheFirstPageClosesANewTab() {
        open("http://a.example/");
        tabs.loadUrlInTab("http://b.example/", true);
        CustomWebView second = tabs.getCurrentTab();
        finishLoad(second, HOME);
        finishLoad(second, "http://b.example/");
        assertEquals(2, tabs.getTabCount());

        tabs.goBack();
        assertEquals(1, tabs.getTabCount());
        assertEquals("http://a.example/", tabs.getCurrentTab().getUrl());
    }

    /**
     * The history row is written when a title arrives, not when the page finishes, and it is saved
     * in the background; hence drainBackground before each read.
     */
    @Test
    public void titledVisitGoesToHistoryButNotInIncognito() throws Exception {
        CustomWebView tab = open("http://a.example/");
        shadowOf(tab).getWebChromeClient().onReceivedTitle(tab, "Page A");
        drainBackground();
        List history = BrowserDatabase.getInstance().getUserHistory();
        assertEquals(1, history.size());
        assertEquals("Page A", ((UserHistoryItem) history.get(0)).getTitle());
        assertEquals("http://a.example/", ((UserHistoryItem) history.get(0)).getUrl());
        // A page visited again keeps one row, which moves to the top.
        open("http://c.example/");
        shadowOf(tab).getWebChromeClient().onReceivedTitle(tab, "Page C");
        // Lets the repeat visit of a get a later clock time than the visit of c, so its single row
        // can sort to the top.
        Thread.sleep(5);
        open("http://a.example/");
        shadowOf(tab).getWebChromeClient().onReceivedTitle(tab, "Page A");
        drainBackground();
        history = BrowserDatabase.getInstance().getUserHistory();
        assertEquals(2, history.size());
        assertEquals("Page A", ((UserHistoryItem) history.get(0)).getTitle());

        // With trace on, newTab(false) opens a tab whose settings report incognito, and open then
        // works on that new current tab.
        SettingsManager.getInstance().setTrace(true);
        tabs.newTab(false);
        CustomWebView incognito = open("http://b.example/");
        assertTrue(incognito.settingsParams.isIncognito());
        shadowOf(incognito).getWebChromeClient().onReceivedTitle(incognito, "Page B");
        drainBackground();
        // The incognito title leaves the count at the two rows from before.
        assertEquals(2, BrowserDatabase.getInstance().getUserHistory().size());
    }

    /** Records what the page's certificate question was answered with. */
    static final class SslAnswer extends SslErrorHandler {
        String answer;

        @Override
        public void proceed() {
            answer = "proceed";
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }

    /**
     * Only the first error for the tab gets a dialog and waits for an answer; a second error that
     * arrives while it is showing is cancelled at once.
     */
    @Test
    public void certificateErrorsAskOnceAndCancelWhileAsking() {
        CustomWebView tab = open("https://a.example/");
        WebViewClient client = shadowOf(tab).getWebViewClient();
        SslError error = new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("a.example", "nobody", (Date) null, (Date) null), "https://a.example/");
        SslAnswer first = new SslAnswer();
        SslAnswer second = new SslAnswer();
        client.onReceivedSslError(tab, first, error);
        client.onReceivedSslError(tab, second, error);
        assertNull(first.answer);
        assertEquals("cancel", second.answer);
        // Back does not close the question, which would leave the page waiting for an answer.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Pressing the dialog's continue button answers the first handler, which had stayed
        // unanswered until now.
        ScreensTestBase.clickText(ShadowDialog.getLatestDialog(), controller.get().getString(R.string.btn_continue));
        assertEquals("proceed", first.answer);
    }

    private void searchFromTheAddressBar(String text) {
        ActivityMain activity = controller.get();
        // A touch on the address bar opens the search fragment; the looper is then idled so the
        // fragment transaction has run before the fragment is looked up by its tag.
        activity.findViewById(R.id.main_title_url).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ((SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("SearchFragment")).search(text);
        // Lets the load and the search save posted by search() run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The three searches store only "cats" and "dogs": the trailing space is trimmed and the
     * repeated "cats" adds no second row. The current tab ends on the resolved URL of the last
     * search.
     */
    @Test
    public void searchesStoredOnceEachTrimmed() throws Exception {
        open("http://a.example/");
        searchFromTheAddressBar("cats");
        searchFromTheAddressBar("dogs ");
        searchFromTheAddressBar("cats");
        drainBackground();
        assertEquals(Arrays.asList("cats", "dogs"), BrowserDatabase.getInstance().getSearchHistory());
        assertEquals(UrlResolver.resolveUrl("cats"), tabs.getCurrentTab().getUrl());
    }

    /**
     * A recreate, as on rotation, keeps both tabs in order and keeps the second one selected.
     */
    @Test
    public void tabsKeptAcrossRecreation() {
        open("http://a.example/");
        tabs.newTab(false);
        open("http://b.example/");

        controller.recreate();
        tabs = controller.get().getTabManager();
        assertEquals(2, tabs.getTabCount());
        assertEquals("http://a.example/", tabs.getTab(0).getUrl());
        assertEquals("http://b.example/", tabs.getTab(1).getUrl());
        assertEquals(tabs.getTab(1), tabs.getCurrentTab());
    }

    /**
     * With resetTab on, a full restart brings back the two normal tabs but not the incognito one;
     * with it off, the restart starts with a single tab.
     */
    @Test
    public void tabsKeptAcrossRestartOnlyWithRestoreTabs() {
        SettingsManager.getInstance().setResetTab(true);
        open("http://a.example/");
        tabs.newTab(false);
        open("http://b.example/");
        // Incognito tabs are not kept.
        SettingsManager.getInstance().setTrace(true);
        tabs.newTab(false);
        open("http://secret.example/");
        SettingsManager.getInstance().setTrace(false);
        // Ends the activity fully instead of recreating it, so the new one from start() can only
        // get tabs back from what was stored.
        controller.pause().stop().destroy();

        start();
        assertEquals(2, tabs.getTabCount());
        for (int i = 0; i < 2; i++) {
            // Restored tabs have empty back/forward lists, so each is given its home page finish,
            // as open does, before its address is read.
            finishLoad(tabs.getTab(i), HOME);
        }
        assertEquals("http://a.example/", tabs.getTab(0).getUrl());
        assertEquals("http://b.example/", tabs.getTab(1).getUrl());

        SettingsManager.getInstance().setResetTab(false);
        controller.pause().stop().destroy();
        start();
        assertEquals(1, tabs.getTabCount());
    }

    /**
     * Turning night mode on reaches every open tab once the main looper has run and is also stored
     * in settings; turning it off is checked on the current tab without idling.
     */
    @Test
    public void nightModeReachesEveryTab() {
        tabs.newTab(false);
        ThemeManager.getInstance().setNightMode(true);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertTrue(tabs.getTab(i).nightModeListener.isNightMode());
        }
        assertTrue(SettingsManager.getInstance().isNightMode());
        ThemeManager.getInstance().setNightMode(false);
        assertFalse(tabs.getCurrentTab().nightModeListener.isNightMode());
    }

    /**
     * tel: links start a dial intent and mailto: links a send intent that carries the cc
     * addresses; an address of the web's own kind stays in the page and starts nothing.
     */
    @Test
    public void specialLinksGoToOtherApps() throws Exception {
        CustomWebView tab = open("http://a.example/");
        BrowserWebViewClient client = (BrowserWebViewClient) shadowOf(tab).getWebViewClient();
        ActivityMain activity = controller.get();

        assertTrue(client.shouldOverrideUrlLoading(tab, "tel:123"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(tab, "mailto:a@b.example?cc=c@d.example"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"c@d.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));

        // The store link stays in the page while no store app is there, and goes to it when there is.
        assertFalse(client.shouldOverrideUrlLoading(tab, "https://play.google.com/store/apps/details?id=x"));
        // An activity of the store package with a main/launcher filter is what makes the package
        // manager report the store app as present.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, launcher);
        assertTrue(client.shouldOverrideUrlLoading(tab, "market://details?id=x"));
        assertEquals("market://details?id=x", shadowOf(activity).getNextStartedActivity().getDataString());

        // getNextStartedActivity hands out each started intent once; all earlier ones were read
        // above, so null here shows the plain link started nothing.
        assertFalse(client.shouldOverrideUrlLoading(tab, "http://c.example/"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
