/*
 * Checks, under Robolectric, the database singleton that keeps bookmarks, search history, user
 * history and home pages. Each test clears the settings and database singletons first, so the
 * first getInstance call in a test opens the store afresh. One test adds and lists bookmarks. The
 * other two seed older per-feature stores before that first call: two SQLite databases, two line
 * files and indexed preference keys. They then check what was carried over and which older store
 * was removed or kept.
 */
package com.prisario.browser.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.browser.activity.App;
import com.prisario.browser.entity.BookmarkItem;
import com.prisario.browser.entity.HomePageItem;
import com.prisario.browser.util.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import secure.explorer.web.browser.R;

@RunWith(RobolectricTestRunner.class)
public class BrowserDatabaseTest {

    @Before
    public void setUp() {
        // Both singletons cache, so without clearing them an instance opened by an earlier test
        // would be reused and the open-time work checked below would never run.
        SettingsManager.instance = null;
        ReflectionHelpers.setStaticField(BrowserDatabase.class, "instance", null);
    }

    /**
     * Only title and url are set; every other bookmark field keeps its default.
     */
    private static BookmarkItem bookmark(String title, String url) {
        BookmarkItem item = new BookmarkItem();
        item.setTitle(title);
        item.setUrl(url);
        return item;
    }

    /**
     * Writes one row in the column layout of the older tables, with the url repeated as title.
     * Given "cats" at time 100, num 1 and "dogs" at time 200, num 3, the merged search history is
     * expected as dogs then cats.
     */
    private static void legacyRow(SQLiteDatabase db, String table, String url, long time, long num) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", url);
        values.put("time", time);
        values.put("num", num);
        db.insert(table, null, values);
    }

    @Test
    public void bookmarksStoredListedNewestFirstAndUniqueByUrl() {
        BrowserDatabase db = BrowserDatabase.getInstance();
        // addBookmark reports its outcome as a string resource id rather than a boolean.
        assertEquals(R.string.add_bookmark_success, db.addBookmark(bookmark("A", "http://a.example/")));
        assertEquals(R.string.add_bookmark_success, db.addBookmark(bookmark("B", "http://b.example/")));
        // A url already stored is refused even under a different title, and an empty url fails
        // outright.
        assertEquals(R.string.add_bookmark_exist, db.addBookmark(bookmark("A again", "http://a.example/")));
        assertEquals(R.string.add_bookmark_failed, db.addBookmark(bookmark("none", "")));

        // The list is raw, so items are cast; the two refused adds leave two entries, the later
        // one first.
        List list = db.getBookmarks();
        assertEquals(2, list.size());
        assertEquals("B", ((BookmarkItem) list.get(0)).getTitle());
        assertEquals("A", ((BookmarkItem) list.get(1)).getTitle());
    }

    @Test
    public void olderStoresMovedInOnFirstOpen() throws Exception {
        Context context = App.instance;
        SQLiteDatabase search = new SearchHistoryDbHelper(context).getWritableDatabase();
        legacyRow(search, "searchHistory", "cats", 100, 1);
        legacyRow(search, "searchHistory", "dogs", 200, 3);
        search.close();
        SQLiteDatabase history = new HistoryDbHelper(context).getWritableDatabase();
        legacyRow(history, "history", "http://old.example/", 300, 1);
        history.close();
        // The older bookmark store is two parallel files: line i of the titles file pairs with
        // line i of the urls file.
        try (FileWriter titles = new FileWriter(new File(context.getFilesDir(), "bookmarks"));
             FileWriter urls = new FileWriter(new File(context.getFilesDir(), "bookurl"))) {
            titles.write("First\nSecond\n");
            urls.write("http://1.example/\nhttp://2.example/\n");
        }
        // Older home pages are a size key plus indexed value keys per list; the counter value 4
        // must come through as the tile's visit count.
        SettingsManager.getInstance().getPreferences().edit()
                .putInt("HomePageNameListSize", 1).putString("HomePageNamelistValue0", "Old home")
                .putInt("HomePagePathListSize", 1).putString("HomePagePathlistValue0", "http://home.example/")
                .putInt("HomePageNameCounterSize", 1).putInt("HomePageNameCounterValue0", 4).commit();

        // This first getInstance is what moves the seeded data in.
        BrowserDatabase db = BrowserDatabase.getInstance();
        assertEquals(Arrays.asList("dogs", "cats"), db.getSearchHistory());
        assertEquals("http://old.example/", ((com.prisario.browser.entity.UserHistoryItem) db.getUserHistory().get(0)).getUrl());
        List bookmarks = db.getBookmarks();
        assertEquals("First", ((BookmarkItem) bookmarks.get(0)).getTitle());
        assertEquals("Second", ((BookmarkItem) bookmarks.get(1)).getTitle());
        List pages = db.getHomePages();
        assertEquals(1, pages.size());
        assertEquals(4, ((HomePageItem) pages.get(0)).getCount());

        // After moving, the older database file, bookmark file and preference keys are gone.
        assertFalse(context.getDatabasePath("searchHistoryManager").exists());
        assertFalse(new File(context.getFilesDir(), "bookmarks").exists());
        assertFalse(SettingsManager.getInstance().getPreferences().contains("HomePagePathlistValue0"));
    }

    @Test
    public void anOlderStoreThatCannotBeReadIsKept() {
        Context context = App.instance;
        // This history table has no num column and is at version 1, so the move cannot read it.
        SQLiteDatabase history = context.openOrCreateDatabase("historyManager", 0, null);
        history.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY,url TEXT,title TEXT,time INT)");
        history.setVersion(1);
        history.close();

        // Opening still succeeds with empty history, and the unreadable file is left on disk
        // rather than deleted.
        assertTrue(BrowserDatabase.getInstance().getUserHistory().isEmpty());
        assertTrue(context.getDatabasePath("historyManager").exists());
    }
}
