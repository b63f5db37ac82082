/*
 * Checks that the archive manager saves pages as files named after their titles without
 * overwriting earlier ones. Page overrides getTitle and saveWebArchive, writing the title into
 * whatever path it is given, so the names listed are exactly those the manager chose. The manager
 * singleton is cleared before each test.
 */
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
            // A failed write becomes an unchecked exception, since saveWebArchive declares none.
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
    public void pagesSavedUnderTheirTitleWithoutOverwriting() {
        WebArchiveManager archives = WebArchiveManager.getInstance();
        // Saving the same title twice must give two distinct files. The slash in "a/b" is expected
        // as an underscore, and each name ends in .mht.
        archives.saveArchive(new Page(App.instance, "a/b"));
        archives.saveArchive(new Page(App.instance, "a/b"));
        List files = archives.listArchives();
        assertEquals(2, files.size());
        for (Object file : files) {
            assertTrue(((File) file).getName().startsWith("a_b"));
            assertTrue(((File) file).getName().endsWith(".mht"));
        }
    }
}
