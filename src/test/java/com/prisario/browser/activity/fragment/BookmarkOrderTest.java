/*
 * Checks that bookmarks keep a list reorder and a delete through the database: three bookmarks are
 * added, BookmarkAdapter moves one, and DeleteConfirmListener deletes a selection held by
 * BookmarkFragment, each step checked against the titles the database returns.
 */
package com.prisario.browser.activity.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.prisario.browser.activity.App;
import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.BookmarkItem;
import com.prisario.browser.util.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarkOrderTest {

    @Before
    public void setUp() {
        // Both singletons are dropped before each test, so no settings or database instance from
        // an earlier test carries over.
        SettingsManager.instance = null;
        ReflectionHelpers.setStaticField(BrowserDatabase.class, "instance", null);
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Object item : BrowserDatabase.getInstance().getBookmarks()) {
            titles.add(((BookmarkItem) item).getTitle());
        }
        return titles;
    }

    @Test
    public void bookmarksReorderedAndDeletedByTheirIds() {
        for (String title : new String[] { "A", "B", "C" }) {
            BookmarkItem item = new BookmarkItem();
            item.setTitle(title);
            item.setUrl("http://" + title + ".example/");
            BrowserDatabase.getInstance().addBookmark(item);
        }
        // The newest bookmark comes first.
        assertEquals(Arrays.asList("C", "B", "A"), titles());

        BookmarkAdapter adapter = new BookmarkAdapter(null, LayoutInflater.from(App.instance));
        adapter.setItems(BrowserDatabase.getInstance().getBookmarks());
        // Moving row 0 (C) to 1 gives B, C, A, and the assertion reads that order back from the
        // database.
        adapter.onItemMoved(0, 1);
        assertEquals(Arrays.asList("B", "C", "A"), titles());

        BookmarkFragment fragment = BookmarkFragment.newInstance();
        fragment.selectedItems.add(adapter.getItems().get(1));
        // The positive button runs the delete that the confirm dialog would start; the selected
        // item is C, at index 1 after the move.
        new DeleteConfirmListener(fragment).onClick(new Dialog(App.instance), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("B", "A"), titles());
    }
}
