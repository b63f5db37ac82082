package com.prisario.browser.module.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebView;

import com.prisario.browser.activity.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebArchiveManagerTest {

    /** Stands in for the engine, which writes the archive file it is asked for. */
    static final class Page extends WebView {
        private final String title;

        Page(Context context, String title) {
            super(context);
            this.title = title;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void saveWebArchive(String filename) {
            try (FileWriter out = new FileWriter(filename)) {
                out.write(title);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(WebArchiveManager.class, "instance", null);
    }

    @Test
    public void pagesSavedListedNewestFirstAndDeleted() {
        WebArchiveManager archives = WebArchiveManager.getInstance();
        archives.saveArchive(new Page(App.instance, "a/b"));
        archives.saveArchive(new Page(App.instance, "a/b"));
        archives.saveArchive(new Page(App.instance, "News"));
        List files = archives.listArchives();
        assertEquals(3, files.size());
        for (Object file : files) {
            File archive = (File) file;
            assertTrue(archive.getName().endsWith(".mht"));
            archive.setLastModified(archive.getName().startsWith("News") ? 2_000_000_000_000L : 1_000_000_000_000L);
        }

        files = archives.listArchives();
        assertEquals("News.mht", ((File) files.get(0)).getName());
        assertTrue(((File) files.get(1)).getName().startsWith("a_b"));

        WebArchiveManager.deleteFiles(Collections.singletonList(files.get(0)));
        assertEquals(2, archives.listArchives().size());
    }
}
