/*
 * Drives the main screen's search panel through Robolectric the way a person does: a touch on the
 * address field opens it, and typed text goes out through the go button or the Enter key. Each
 * test starts the main screen with startAccepted and reopens the panel with openSearch after every
 * navigation, because a load closes it. Before reading rows, history waits for the list that the
 * panel fills in the background. The tests check that a typed host name loads as an http address
 * and that the chosen engine shapes the query URL. They also check that saved searches can be
 * replayed, filtered and deleted, and that no-trace mode saves none.
 */
package com.prisario.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.prisario.browser.activity.fragment.SearchFragment;
import com.prisario.browser.util.SettingsManager;

import org.junit.Test;

import secure.explorer.web.browser.R;

public class SearchTest extends ScreensTestBase {

    /** Touches the address field, which opens the search panel over the page. */
    private SearchFragment openSearch() {
        // Only a down event is sent, at (1,1); the panel is then looked up by its class-name tag,
        // and callers dereference the result, so this touch must have opened it.
        main.findViewById(R.id.main_title_url).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        return (SearchFragment) main.getSupportFragmentManager()
                .findFragmentByTag(SearchFragment.class.getSimpleName());
    }

    /** Waits for the history list that the panel loads in the background. */
    private RecyclerView history(SearchFragment panel, int rows) {
        RecyclerView list = panel.getView().findViewById(R.id.history_record);
        // Polls for up to five seconds of wall-clock time, running queued work on each turn; on a
        // timeout the assertEquals below fails and reports the real count.
        long end = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getItemCount() != rows && System.currentTimeMillis() < end) {
            idle();
        }
        // Measure and layout give the RecyclerView a size so it binds view holders; without them,
        // findViewHolderForAdapterPosition finds nothing on an unlaid-out list.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    @Test
    public void typeAUrlOrASearchWithTheChosenEngine() {
        startAccepted(null);
        SearchFragment panel = openSearch();
        EditText field = panel.getView().findViewById(R.id.main_title_url);
        field.setText("example.com");
        panel.getView().findViewById(R.id.main_icon_go).performClick();
        idle();
        // The bare host is completed to a full http URL with a trailing slash, and the panel is
        // gone once the load starts.
        assertEquals("http://example.com/", tab().getUrl());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName()));

        panel = openSearch();
        // The reopened panel prefills the field with the current tab's URL.
        assertEquals("http://example.com/", ((EditText) panel.getView().findViewById(R.id.main_title_url)).getText().toString());
        Toolbar bar = panel.getView().findViewById(R.id.top_bar);
        // The engine picker is reached by its type rather than by an id, so every ImageButton
        // child of the toolbar is clicked.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        // The engine list opens as a popup window, read through the application's shadow.
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.item_bing).performClick();
        assertEquals(1, SettingsManager.getInstance().getSearchEngine());
        field = panel.getView().findViewById(R.id.main_title_url);
        field.setText("red cats");
        // The Enter key of a hardware keyboard searches too.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        // The space in the query is percent-encoded as %20, not as a plus sign.
        assertEquals("http://www.bing.com/search?q=red%20cats", tab().getUrl());
    }

    @Test
    public void searchHistoryIsUsedAndCleared() {
        startAccepted(null);
        SearchFragment panel = openSearch();
        ((EditText) panel.getView().findViewById(R.id.main_title_url)).setText("first words");
        panel.getView().findViewById(R.id.main_icon_go).performClick();
        // finishLoads lets the search complete, so the next panel finds it among the saved rows.
        finishLoads();

        panel = openSearch();
        // Two rows are awaited: the header and the one saved search.
        RecyclerView list = history(panel, 2);
        // Row 0 is the header; a tap on a row searches its text again.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertTrue(tab().getUrl().endsWith("q=first%20words"));

        panel = openSearch();
        list = history(panel, 2);
        // The row's arrow puts its text in the field, typing filters the rows, the cross empties it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_put_txt).performClick();
        EditText field = panel.getView().findViewById(R.id.main_title_url);
        assertEquals("first words", field.getText().toString());
        // Filtering ignores case, so WORDS still matches first words, while cats leaves zero rows,
        // not even the header.
        field.setText("WORDS");
        history(panel, 2);
        field.setText("cats");
        history(panel, 0);
        panel.getView().findViewById(R.id.main_icon_clear).performClick();
        assertEquals("", field.getText().toString());
        // With the field empty, the full list comes back.
        list = history(panel, 2);
        // The clear button on the header row deletes every saved search, which leaves zero rows.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_clear).performClick();
        history(panel, 0);
        // Back closes the panel and leaves the page.
        main.onBackPressed();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName()));
    }

    @Test
    public void noTraceSearchesLeaveNoHistory() {
        startAccepted(null);
        // No-trace mode is switched on from the main menu before searching.
        menu(R.id.no_trace);
        SearchFragment panel = openSearch();
        ((EditText) panel.getView().findViewById(R.id.main_title_url)).setText("secret words");
        panel.getView().findViewById(R.id.main_icon_go).performClick();
        finishLoads();
        assertTrue(tab().getUrl().endsWith("q=secret%20words"));
        // The search still loads, but a fresh panel shows no rows at all.
        history(openSearch(), 0);
    }
}
