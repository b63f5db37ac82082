/*
 * Drives the tab switcher dialog through the main screen's real views. A test opens it with the
 * tabs button, finds its fragment by tag, and reaches each page's DeckView through the dialog's
 * child fragment manager. Taps and swipes are built as MotionEvent sequences fed straight to a
 * deck. Results are read back from the TabManager: the current tab, the tab count, and which web
 * view sits in the main parent. Each action is followed by idle() so posted work, fragment
 * transactions and dismissals finish before the asserts.
 */
package com.prisario.browser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.browser.activity.ScreensTestBase;
import com.prisario.browser.module.web.CustomWebView;
import com.prisario.browser.module.web.TabManager;
import com.prisario.browser.util.SettingsManager;
import com.prisario.browser.util.TabPagerAdapter;
import com.prisario.stackview.views.DeckChildView;
import com.prisario.stackview.views.DeckView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import secure.explorer.web.browser.R;

/**
 * The tab switcher as the main screen's tabs button opens it, on the program's own TabManager.
 */
public class HomeTabDialogTest extends ScreensTestBase {
    TabManager tabs;
    HomeTabDialog dialog;

    @Before
    public void setUp() {
        // The main screen must be running before its TabManager can be read; dialog stays null
        // until open() runs.
        startAccepted(null);
        tabs = main.getTabManager();
    }

    void open() {
        main.findViewById(R.id.navigation_tabs).performClick();
        idle();
        // The fragment only exists once idle() has let its transaction commit; if the button
        // opened nothing this is null and later calls throw.
        dialog = (HomeTabDialog) main.getSupportFragmentManager().findFragmentByTag("HomeTabDialog");
    }

    boolean isOpen() {
        // After dismissal getDialog can be null, so both checks are needed to report closed.
        return dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    void click(int id) {
        dialog.getDialog().findViewById(id).performClick();
        idle();
    }

    /** The deck of page 0 (normal tabs) or page 1 (incognito tabs). */
    DeckView deck(int page) {
        // The pager's fragments are found by the tag TabPagerAdapter builds from the pager id and
        // page index, so the page must already have been created.
        Fragment fragment = dialog.getChildFragmentManager().findFragmentByTag(TabPagerAdapter.makeFragmentTag(R.id.tab_pager, page));
        return (DeckView) fragment.getView().findViewById(R.id.deckview);
    }

    /** The cards in deck order. */
    static ArrayList<DeckChildView> cards(DeckView deck) {
        ArrayList<DeckChildView> cards = new ArrayList<>();
        for (int i = 0; i < deck.getChildCount(); i++) {
            cards.add((DeckChildView) deck.getChildAt(i));
        }
        return cards;
    }

    /**
     * Depth-first search that returns the text of the first TextView in child order, which is
     * taken as the card's title; null when the subtree has none.
     */
    static String title(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String title = title(((ViewGroup) view).getChildAt(i));
            if (title != null) {
                return title;
            }
        }
        return null;
    }

    /** A finger on the top edge of the card, the part that no other card covers, moved by dx. */
    static void touch(DeckView deck, DeckChildView card, float dx) {
        // The finger lands 40 px in from the card's left and 2 px below its translated top. With
        // dx 0 this is a tap; dx 250 moves 50 px in each of five 20 ms steps and lifts at x + 250
        // after 120 ms.
        float x = card.getLeft() + 40;
        float y = card.getTranslationY() + 2;
        long t = SystemClock.uptimeMillis();
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            deck.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    void openTabs(int count) {
        // The main screen starts with one tab, so count is the total: openTabs(3) adds two.
        for (int i = 1; i < count; i++) {
            tabs.newTab(false);
        }
        idle();
    }

    @Test
    public void theDeckShowsOneCardPerTabWithItsTitle() {
        openTabs(3);
        // The title reaches the card through the chrome client, as a loading page would report it;
        // the other tabs keep the default text.
        shadowOf(tabs.getTab(1)).getWebChromeClient().onReceivedTitle(tabs.getTab(1), "Page one");
        open();
        ArrayList<DeckChildView> cards = cards(deck(0));
        assertEquals(3, cards.size());
        assertEquals("New tab", title(cards.get(0)));
        assertEquals("Page one", title(cards.get(1)));
        assertEquals("New tab", title(cards.get(2)));
        // No incognito tab exists, so the second page's deck is empty.
        assertEquals(0, deck(1).getChildCount());
    }

    @Test
    public void tappingACardSwitchesToItsTab() {
        openTabs(3);
        CustomWebView first = tabs.getTab(0);
        open();
        touch(deck(0), cards(deck(0)).get(0), 0);
        assertFalse(isOpen());
        assertSame(first, tabs.getCurrentTab());
        // Switching also moves that web view back under the main parent.
        assertSame(main.findViewById(R.id.main_web_parent), first.getParent());
    }

    @Test
    public void swipingACardAwayClosesItsTabAndTheLastOneOpensANewHomeTab() {
        openTabs(3);
        CustomWebView middle = tabs.getTab(1);
        open();
        DeckView deck = deck(0);
        // The current tab is the last: its neighbour before it takes over
        touch(deck, cards(deck).get(2), 250);
        assertEquals(2, tabs.getTabCount());
        assertSame(middle, tabs.getCurrentTab());
        assertEquals(2, cards(deck).size());
        // With tabs middle and first left, this closes the first tab; middle stays current and the
        // switcher stays open.
        touch(deck, cards(deck).get(0), -250);
        assertSame(middle, tabs.getCurrentTab());
        assertTrue(isOpen());
        // Closing the only remaining tab closes the switcher and replaces it with a fresh tab on
        // the home page, so the count is still 1.
        touch(deck, cards(deck).get(0), 250);
        assertFalse(isOpen());
        assertEquals(1, tabs.getTabCount());
        assertNotSame(middle, tabs.getCurrentTab());
        assertEquals("file:///android_asset/home/home_page.html", shadowOf(tabs.getCurrentTab()).getLastLoadedUrl());
    }

    @Test
    public void newTabOpensOneAndLeaves() {
        open();
        CustomWebView old = tabs.getCurrentTab();
        click(R.id.dialog_home_tab_add);
        assertFalse(isOpen());
        assertEquals(2, tabs.getTabCount());
        assertNotSame(old, tabs.getCurrentTab());
    }

    @Test
    public void theSwitchButtonTogglesTheIncognitoDeckAndMakesItsFirstTab() {
        openTabs(2);
        open();
        // With no incognito tab yet, turning trace on creates one: the count goes from 2 to 3 and
        // the new tab is current. Turning it off returns to the normal tab that was current, tab
        // 1.
        click(R.id.dialog_home_tab_btn);
        assertTrue(SettingsManager.getInstance().isTrace());
        assertEquals(3, tabs.getTabCount());
        assertTrue(tabs.getCurrentTab().settingsParams.isIncognito());
        assertEquals(1, cards(deck(1)).size());
        assertEquals(2, cards(deck(0)).size());
        click(R.id.dialog_home_tab_btn);
        assertFalse(SettingsManager.getInstance().isTrace());
        assertSame(tabs.getTab(1), tabs.getCurrentTab());
    }

    @Test
    public void theIncognitoDeckSwitchesAndClosesItsTabsToo() {
        // Trace is on before tabs are added, so the two tabs openTabs adds go to the incognito
        // deck while tab 0 stays normal.
        SettingsManager.getInstance().setTrace(true);
        openTabs(3);
        CustomWebView first = tabs.getTab(1);
        open();
        DeckView deck = deck(1);
        assertEquals(2, cards(deck).size());
        // Card 1 of this deck is tab 2, the current one; closing it makes tab 1 current.
        touch(deck, cards(deck).get(1), -250);
        assertEquals(2, tabs.getTabCount());
        assertSame(first, tabs.getCurrentTab());
        touch(deck, cards(deck).get(0), 0);
        assertFalse(isOpen());
        assertSame(first, tabs.getCurrentTab());
    }

    @Test
    public void closeAllAsksFirstThenLeavesOneNewTab() {
        openTabs(3);
        open();
        click(R.id.dialog_home_tab_clear_all);
        // The first click only asks for confirmation; nothing closes until OK is pressed.
        assertEquals(3, tabs.getTabCount());
        clickText(ShadowDialog.getLatestDialog(), "OK");
        assertEquals(1, tabs.getTabCount());
        assertFalse(isOpen());
    }

    @Test
    public void backLeavesTheSwitcher() {
        openTabs(2);
        CustomWebView current = tabs.getCurrentTab();
        open();
        // Both the dialog's back button and system back close the switcher without touching tabs.
        click(R.id.dialog_home_tab_back);
        assertFalse(isOpen());
        open();
        dialog.getDialog().onBackPressed();
        idle();
        assertFalse(isOpen());
        assertSame(current, tabs.getCurrentTab());
        assertEquals(2, tabs.getTabCount());
    }

    @Test
    public void anEdgeFlingShowsThePreviousOrNextTab() {
        openTabs(3);
        // With window slide on, a fling from the left edge to the right shows the previous tab (2
        // to 1). The reverse fling shows the next tab, and at the last tab it stays put.
        SettingsManager.getInstance().setWindowSlide(true);
        int width = main.getWindow().getDecorView().getWidth();
        fling(2, width - 2);
        assertSame(tabs.getTab(1), tabs.getCurrentTab());
        fling(width - 2, 2);
        assertSame(tabs.getTab(2), tabs.getCurrentTab());
        fling(width - 2, 2);
        assertSame(tabs.getTab(2), tabs.getCurrentTab());
    }

    /**
     * Three events 30 ms apart at y 300, sent to the activity rather than a view so it sees the
     * edge gesture.
     */
    void fling(float from, float to) {
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, 300, 0));
        idle();
    }
}
