/*
 * Checks the small static helpers against a temporary folder and fixed inputs. It covers file
 * creation with missing parents, the choice of a free file name with a number counter, base names,
 * reading a stream line by line, MD5 hex, time formatting and a store whose values can be taken
 * once.
 */
package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void createsFilesWithParentsAndUniqueNames() throws Exception {
        String dir = folder.getRoot().getPath() + "/a/b/";
        FileUtils.createFile(dir, false);
        assertTrue(new File(dir).isDirectory());

        String path = dir + "page.MHT";
        // No file exists yet, so the path comes back unchanged except for the extension, which is
        // lower-cased.
        assertEquals(dir + "page.mht", FileUtils.uniqueFileName(path));
        FileUtils.createFile(dir + "page.mht", false);
        FileUtils.createFile(dir + "page1.mht", false);
        assertTrue(FileUtils.fileExists(dir + "page1.mht"));
        // Both the plain name and the name with 1 exist, so the counter moves on to 2 and goes
        // before the extension.
        assertEquals(dir + "page2.mht", FileUtils.uniqueFileName(path));
        // For a name that starts with a dot, the counter is appended at the end, giving ".cfg1"
        // rather than "1.cfg".
        assertEquals(dir + ".cfg1", uniqueAfterCreating(dir + ".cfg"));
        // A directory path that ends in a slash comes back as given.
        assertEquals(dir, FileUtils.uniqueFileName(dir));

        // Only the last extension is dropped. A dot in a parent folder is not an extension, and a
        // trailing slash leaves an empty name.
        assertEquals("b.tar", FileUtils.getBaseName("/a/b.tar.gz"));
        assertEquals("c", FileUtils.getBaseName("/a.b/c"));
        assertEquals("", FileUtils.getBaseName("/a/"));
    }

    private static String uniqueAfterCreating(String path) {
        FileUtils.createFile(path, false);
        return FileUtils.uniqueFileName(path);
    }

    @Test
    public void createFileReplacesAnExistingFileOnlyWhenAsked() throws Exception {
        File file = folder.newFile("x.txt");
        java.nio.file.Files.write(file.toPath(), "old".getBytes());
        // Without the replace flag, an existing file keeps its three bytes.
        FileUtils.createFile(file.getPath(), false);
        assertEquals(3, file.length());
        FileUtils.createFile(file.getPath(), true);
        assertTrue(file.exists());
        assertEquals(0, file.length());
    }

    @Test
    public void streamMd5AndTimeHelpers() {
        // CRLF becomes LF, and every line ends with a newline, the last one included, so "a\r\nb"
        // reads as "a\nb\n".
        assertEquals("a\nb\n", IoUtils.readStreamToString(new ByteArrayInputStream("a\r\nb".getBytes())));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        // A null input gives "0", not a hash.
        assertEquals("0", Md5Utils.md5(null));

        // The moment is built in the system default zone, so that a formatter that prints local
        // time shows the same wall-clock fields.
        long time = LocalDateTime.of(2020, 1, 2, 15, 4, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals("2020-01-02 15:04:05", TimeFormatUtils.formatTime(time));
        assertTrue(TimeFormatUtils.formatNow().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void valueStoreHandsAValueOnOnce() {
        Object value = new Object();
        ValueStore.putValue("k", value);
        assertEquals(value, ValueStore.takeValue("k"));
        // Taking removes the entry, so a second take of the same key finds nothing.
        assertNull(ValueStore.takeValue("k"));
    }
}
