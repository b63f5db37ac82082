/*
 * Checks the main browser screen end to end through ScreensTestBase. Tests start from the welcome
 * screen, accept or decline the privacy policy, and drive the screen by clicks, intents from other
 * apps, broadcasts and WebChromeClient callbacks. finishLoads stands in for the engine, so page
 * loads reach the title bar and history. Results are read from views, toasts, the database and
 * stored preferences. The file covers links and searches from other apps, the progress bar and
 * navigation buttons, the bookmark dialog, the tab badge, clearing the cache, and exiting with
 * back.
 */
package com.prisario.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.BookmarkItem;
import com.prisario.browser.entity.HomePageItem;
import com.prisario.browser.module.web.CustomWebView;
import com.prisario.browser.util.SettingsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import secure.explorer.web.browser.R;

public class MainScreenTest extends ScreensTestBase {

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void privacyDeclineEndsAndAcceptLetsTheAdsRun() {
        start(launchIntent(null));
        clickText(dialogWith("Privacy policy"), "Decline");
        // Declining closes the main screen.
        assertTrue(main.isFinishing());

        start(launchIntent(null));
        clickText(dialogWith("Privacy policy"), "Accept");
        assertFalse(main.isFinishing());
        // Until the policy is accepted no start shows the open ad, which counts the starts.
        assertEquals(0, openCount());

        start(launchIntent(null));
        // Once accepted, the policy is not asked again. This start is the first one counted by the
        // open ad.
        assertNull(dialogWith("Privacy policy"));
        assertEquals(1, openCount());
    }

    private int openCount() {
        // The open ad's start counter, kept in the default shared preferences with 0 as the
        // default.
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("preference_open_count", 0);
    }

    @Test
    public void linkFromAnotherAppOpensInTheBrowser() {
        startAccepted("https://example.com/a");
        assertEquals("https://example.com/a", tab().getUrl());
        assertEquals("https://example.com/a", text(R.id.main_title_url));

        // A link that arrives while the screen runs loads in the current tab, so the badge stays
        // at one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/b")));
        finishLoads();
        assertEquals("https://example.org/b", tab().getUrl());
        assertEquals("1", text(R.id.main_text_tab));
    }

    @Test
    public void searchFromAnotherAppKeepsItsQueryThroughTheWelcomeScreen() {
        // Another app hands a web search to the browser's main screen before the browser runs.
        Intent search = new Intent(Intent.ACTION_WEB_SEARCH).setClass(app, ActivityMain.class)
                .putExtra(SearchManager.QUERY, "blue sky");
        ActivityController<ActivityMain> first = Robolectric.buildActivity(ActivityMain.class, search).create();
        // Run before the browser is set up, the main screen finishes during onCreate and starts
        // the welcome screen with the search.
        assertTrue(first.get().isFinishing());
        // Finished in onCreate, it goes straight to onDestroy, with no tabs made.
        first.destroy();
        // The welcome screen's start intent carries the query on, so the search survives the
        // policy dialog.
        start(shadowOf(app).getNextStartedActivity());
        clickText(dialogWith("Privacy policy"), "Accept");
        finishLoads();
        // The query goes into a search URL, with the space encoded as %20.
        assertEquals("https://www.google.com/search?q=blue%20sky", tab().getUrl());
    }

    @Test
    public void reloadProgressBackForwardAndHome() {
        startAccepted(null);
        CustomWebView tab = open("a.example.com");
        open("b.example.com");
        ProgressBar progress = main.findViewById(R.id.main_progress_bar);
        // The bar is hidden at rest, shown with the value while a page loads, and hidden again at
        // 100.
        assertEquals(View.INVISIBLE, progress.getVisibility());
        shadowOf(tab).getWebChromeClient().onProgressChanged(tab, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadowOf(tab).getWebChromeClient().onProgressChanged(tab, 100);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        main.findViewById(R.id.main_icon_refresh).performClick();
        assertEquals(1, shadowOf(tab).getReloadInvocations());
        // Back is enabled because two pages were opened in this tab.
        assertTrue(main.findViewById(R.id.navigation_back).isEnabled());
        main.findViewById(R.id.navigation_back).performClick();
        assertEquals(1, shadowOf(tab).getGoBackInvocations());
        main.findViewById(R.id.navigation_forward).performClick();
        assertEquals(1, shadowOf(tab).getGoForwardInvocations());
        main.findViewById(R.id.navigation_home).performClick();
        finishLoads();
        // Home loads the bundled home page asset in the same tab.
        assertEquals("file:///android_asset/home/home_page.html", shadowOf(tab).getLastLoadedUrl());
    }

    @Test
    public void addBookmarkAndHomeTileFromTheDialog() {
        startAccepted(null);
        open("https://example.com/page");
        main.findViewById(R.id.navigation_bookmark).performClick();
        Dialog dialog = dialogWith("Add to");
        assertEquals("https://example.com/page", ((EditText) dialog.findViewById(R.id.edit_address)).getText().toString());
        clickText(dialog, "OK");
        List<BookmarkItem> bookmarks = BrowserDatabase.getInstance().getBookmarks();
        // The new bookmark is the last in the list.
        assertEquals("https://example.com/page", bookmarks.get(bookmarks.size() - 1).getUrl());

        main.findViewById(R.id.navigation_bookmark).performClick();
        dialog = dialogWith("Add to");
        ((EditText) dialog.findViewById(R.id.edit_title)).setText("Example");
        // The home button makes the dialog add a home tile instead of a bookmark.
        dialog.findViewById(R.id.btn_home).performClick();
        clickText(dialog, "OK");
        assertEquals("Added to the home page", latestToast());
        List<HomePageItem> tiles = BrowserDatabase.getInstance().getHomePages();
        assertEquals("Example", tiles.get(tiles.size() - 1).getTitle());

        // An empty title is refused and the dialog stays.
        main.findViewById(R.id.navigation_bookmark).performClick();
        dialog = dialogWith("Add to");
        ((EditText) dialog.findViewById(R.id.edit_title)).setText("");
        clickText(dialog, "OK");
        assertEquals("Please enter a title", latestToast());
        assertTrue(dialog.isShowing());
        // The bookmark count is the one read after the first add, so no bookmark was added by the
        // refused attempt.
        assertEquals(bookmarks.size(), BrowserDatabase.getInstance().getBookmarks().size());
    }

    @Test
    public void tabCountBadgeFollowsTheTabs() {
        startAccepted(null);
        assertEquals("1", text(R.id.main_text_tab));
        main.findViewById(R.id.navigation_tabs).performClick();
        idle();
        // The tab dialog's add button opens a second tab, and the badge follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_home_tab_add).performClick();
        idle();
        assertEquals(2, main.getTabManager().getTabCount());
        assertEquals("2", text(R.id.main_text_tab));
    }

    @Test
    public void clearCacheBroadcastClearsTheTabs() {
        startAccepted(null);
        CustomWebView tab = open("example.com");
        // The broadcast clears both the cache and the history of the open tab.
        app.sendBroadcast(new Intent("com.prisario.browser.ReceiveClearCacheBroadCast"));
        idle();
        assertTrue(shadowOf(tab).wasClearCacheCalled());
        assertTrue(shadowOf(tab).wasClearHistoryCalled());
    }

    @Test
    public void backOnTheFirstPageExitsThroughTheExitAd() {
        startAccepted(null);
        // No-trace is turned on first, so the check below shows that leaving turns it off.
        SettingsManager.getInstance().setTrace(true);
        main.onBackPressed();
        // Back on the first page opens the rating dialog instead of leaving at once.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        ((ViewGroup) rate.findViewById(R.id.rate_stars)).getChildAt(4).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertFalse(SettingsManager.getInstance().isTrace());
    }
}
