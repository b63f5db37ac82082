/*
 * Tests the drawer that the main menu's history item slides in, with its bookmark and history
 * pages. Bookmarks are added through BrowserDatabase, and history rows are written straight into
 * its table with chosen times. The tests open the drawer, tap or drag rows, and check both the
 * rows drawn and what the database holds afterwards. They cover opening a page in the current tab,
 * reordering by the drag handle, edit mode with select all and confirmed deletes, day headers in
 * the history, and back leaving edit mode first.
 */
package com.prisario.browser.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.BookmarkItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;

/** The bookmarks and history drawer, opened from the main screen's menu. */
public class DrawerTest extends MenuScreensTestBase {
    /**
     * 86,400,000 ms; the long literal makes the product, and multiples such as 9 * DAY, long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private void bookmark(String title, String url) {
        BookmarkItem item = new BookmarkItem();
        item.setTitle(title);
        item.setUrl(url);
        BrowserDatabase.getInstance().addBookmark(item);
    }

    private void history(String title, String url, long time) {
        // The entry is written with SQL so it can carry a past time, which the day grouping needs.
        BrowserDatabase.getInstance().openDatabase().execSQL("insert into user_history (title, url, time) values (?, ?, ?)",
                new Object[]{title, url, time});
        BrowserDatabase.getInstance().releaseCursor(null);
    }

    private DrawerLayout drawer() {
        return main.findViewById(R.id.main_drawer_layout);
    }

    /** Menu, then "history": the drawer slides in with the bookmark page. */
    private void openDrawer() throws InterruptedException {
        main.findViewById(R.id.main_menu).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.history).performClick();
        // Drawing frames lets the slide finish before the drawer is checked.
        frames(main.getWindow().getDecorView());
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
    }

    private void showHistory() throws InterruptedException {
        // The history tab.
        tap(((ViewGroup) ((ViewGroup) main.findViewById(R.id.menu_tab_layout)).getChildAt(0)).getChildAt(1));
        frames(main.getWindow().getDecorView());
    }

    private List<String> texts(int listId) {
        RecyclerView list = main.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Day headers are bare TextViews; entry rows carry their title in item_title.
            out.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.item_title))).getText().toString());
        }
        return out;
    }

    private View row(int listId, int index) {
        return ((RecyclerView) main.findViewById(listId)).getChildAt(index);
    }

    private String page() {
        // Loads are run to their end first, so the URL is the one the click asked for.
        finishLoads();
        return main.getTabManager().getCurrentTab().getUrl();
    }

    @Test
    public void aBookmarkOpensInTheCurrentTab() throws Exception {
        startAccepted(null);
        bookmark("One", "http://one.example/");
        bookmark("Two", "http://two.example/");
        openDrawer();
        assertEquals(List.of("Two", "One"), texts(R.id.bookmark_recycler));

        // Row 1 is One, since the newest bookmark comes first.
        row(R.id.bookmark_recycler, 1).performClick();
        frames(main.getWindow().getDecorView());
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertEquals("http://one.example/", page());
        // The tab counter stays at 1: the bookmark opened in the current tab, not a new one.
        assertEquals("1", ((TextView) main.findViewById(R.id.main_text_tab)).getText().toString());
    }

    @Test
    public void bookmarksReorderByTheirHandle() throws Exception {
        startAccepted(null);
        bookmark("One", "http://one.example/");
        bookmark("Two", "http://two.example/");
        bookmark("Three", "http://three.example/");
        openDrawer();
        RecyclerView list = main.findViewById(R.id.bookmark_recycler);
        View first = row(R.id.bookmark_recycler, 0);
        View handle = first.findViewById(R.id.item_drag);
        int[] at = new int[2], listAt = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        // The handle's centre in the list's coordinates: its window position less the list's, plus
        // half its size.
        float x = at[0] - listAt[0] + handle.getWidth() / 2f;
        float y = at[1] - listAt[1] + handle.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Six moves of a quarter row each carry the finger 1.5 rows down, where it is lifted, so
        // the first row, Three, lands below Two.
        for (int step = 1; step <= 6; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() / 4f);
            frames(list);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.5f);
        frames(list);

        List<String> order = new ArrayList<>();
        for (Object item : BrowserDatabase.getInstance().getBookmarks()) {
            order.add(((BookmarkItem) item).getTitle());
        }
        // The drag is saved: Three, Two, One became Two, Three, One in the database.
        assertEquals(List.of("Two", "Three", "One"), order);
    }

    @Test
    public void editModeSelectsAllBookmarksAndDeletesThemAfterTheConfirm() throws Exception {
        startAccepted(null);
        bookmark("One", "http://one.example/");
        bookmark("Two", "http://two.example/");
        openDrawer();
        main.findViewById(R.id.edit).performClick();
        idle();
        CheckBox all = main.findViewById(R.id.bookmark_select_all);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bookmark_tool_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.done).getVisibility());
        assertEquals(View.VISIBLE, row(R.id.bookmark_recycler, 0).findViewById(R.id.item_check).getVisibility());

        // A tap on select all checks every row, the last one included.
        tap(all);
        assertTrue(((CheckBox) row(R.id.bookmark_recycler, 1).findViewById(R.id.item_check)).isChecked());
        main.findViewById(R.id.bookmark_delete).performClick();
        idle();
        // Delete only asks; both bookmarks stay until the confirm.
        assertEquals(2, BrowserDatabase.getInstance().getBookmarks().size());
        clickText(ShadowDialog.getLatestDialog(), main.getString(R.string.confirm));
        frames(main.getWindow().getDecorView());

        assertEquals(0, BrowserDatabase.getInstance().getBookmarks().size());
        // After the delete the tool bar goes and the empty view shows.
        assertEquals(View.GONE, main.findViewById(R.id.bookmark_tool_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bookmark_empty).getVisibility());
    }

    @Test
    public void historyIsGroupedByDayAndSelectedEntriesAreDeleted() throws Exception {
        startAccepted(null);
        // A page loaded now makes today's entry, which the list shows by its URL.
        main.loadUrl("http://today.example/");
        finishLoads();
        long now = System.currentTimeMillis();
        history("yesterday.example", "http://yesterday.example/", now - DAY);
        history("old.example", "http://old.example/", now - 9 * DAY);
        openDrawer();
        showHistory();
        // Yesterday's entry lies a day back and the 9 day old one falls under Earlier; each group
        // opens with its header row.
        assertEquals(List.of("Today", "http://today.example/", "Yesterday", "yesterday.example", "Earlier",
                "old.example"), texts(R.id.history_recycler));

        main.findViewById(R.id.edit).performClick();
        idle();
        // Row 3 is the yesterday.example entry; one of three entries selected leaves select all
        // unchecked.
        row(R.id.history_recycler, 3).performClick();
        assertFalse(((CheckBox) main.findViewById(R.id.history_select_all)).isChecked());
        main.findViewById(R.id.history_delete).performClick();
        clickText(ShadowDialog.getLatestDialog(), main.getString(R.string.confirm));
        frames(main.getWindow().getDecorView());
        // With its only entry gone, the Yesterday header goes too.
        assertEquals(List.of("Today", "http://today.example/", "Earlier", "old.example"), texts(R.id.history_recycler));

        // Row 3 is now old.example, and the click opens it rather than selecting it.
        row(R.id.history_recycler, 3).performClick();
        frames(main.getWindow().getDecorView());
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertEquals("http://old.example/", page());
    }

    @Test
    public void backLeavesEditModeBeforeItClosesTheDrawer() throws Exception {
        startAccepted(null);
        bookmark("One", "http://one.example/");
        openDrawer();
        main.findViewById(R.id.edit).performClick();
        idle();

        // The first back only leaves edit mode, so the drawer stays open and the edit button is
        // back.
        main.onBackPressed();
        frames(main.getWindow().getDecorView());
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        assertEquals(View.GONE, main.findViewById(R.id.bookmark_tool_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.edit).getVisibility());

        main.onBackPressed();
        frames(main.getWindow().getDecorView());
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void historySelectAllFollowsTheEntriesNotTheDayHeaders() throws Exception {
        startAccepted(null);
        long now = System.currentTimeMillis();
        // Both entries fall on today, so rows 1 and 2 are the two entries under one header at row
        // 0.
        history("first.example", "http://first.example/", now - 2000);
        history("second.example", "http://second.example/", now - 1000);
        openDrawer();
        showHistory();
        main.findViewById(R.id.edit).performClick();
        idle();
        CheckBox all = main.findViewById(R.id.history_select_all);
        row(R.id.history_recycler, 1).performClick();
        assertFalse(all.isChecked());
        row(R.id.history_recycler, 2).performClick();
        // Select all counts only the two entries, not the header row, so selecting both checks it.
        assertTrue(all.isChecked());

        row(R.id.history_recycler, 1).performClick();
        row(R.id.history_recycler, 2).performClick();
        assertFalse(all.isChecked());
        // The latest dialog before the delete, kept to show that no confirm opens.
        Dialog confirm = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.history_delete).performClick();
        idle();
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        // An empty selection gives a toast instead, and both entries stay.
        assertEquals(main.getString(R.string.select_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(2, BrowserDatabase.getInstance().getUserHistory().size());
    }

    @Test
    public void editModeIsRefusedWithoutBookmarks() throws Exception {
        startAccepted(null);
        openDrawer();
        // With no bookmarks, edit is refused: no tool bar, no done button, and the empty view
        // stays.
        main.findViewById(R.id.edit).performClick();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.bookmark_tool_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.done).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bookmark_empty).getVisibility());
    }
}
