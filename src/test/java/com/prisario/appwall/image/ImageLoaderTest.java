/*
 * Checks the image loader against a local test server. One display downloads the image, keeps the
 * bitmap in a memory cache and writes it to a local path, and later displays or a preload reuse
 * those without another request. Each URL carries System.nanoTime, so caches left by earlier tests
 * can never already hold it. Loading runs off the main thread, so the test polls with
 * GiftServer.waitFor until the cache or file shows up. The server's hit counts then prove each
 * image was fetched once.
 */
package com.prisario.appwall.image;

import android.app.Application;
import android.widget.ImageView;

import com.lb.library.ActivityTracker;
import com.lb.library.FileUtils;
import com.prisario.appwall.GiftServer;
import com.prisario.appwall.util.AppwallUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private GiftServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().initialize(app);
        // A fresh server per test, stopped in tearDown so its port and threads do not outlive the
        // test.
        server = new GiftServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsOnceThenServesFromMemoryAndDisk() throws Exception {
        String url = server.url("icon" + System.nanoTime() + ".png");
        ImageView first = new ImageView(app);
        ImageLoader.display(first, url);
        // A drawable is set at once, before the download has finished.
        assertNotNull(first.getDrawable());
        GiftServer.waitFor(() -> BitmapCache.get(url) != null);
        assertTrue(FileUtils.fileExists(AppwallUtils.getLocalPath(url)));

        ImageView second = new ImageView(app);
        ImageLoader.display(second, url);
        // The very same Bitmap object is shown, so the second display came from memory, not from a
        // new decode.
        assertSame(BitmapCache.get(url), ((android.graphics.drawable.BitmapDrawable) second.getDrawable()).getBitmap());

        String preloaded = server.url("poster" + System.nanoTime() + ".png");
        ImageLoader.preload(preloaded);
        GiftServer.waitFor(() -> FileUtils.fileExists(AppwallUtils.getLocalPath(preloaded)));
        ImageLoader.display(new ImageView(app), preloaded);
        GiftServer.waitFor(() -> BitmapCache.get(preloaded) != null);
        // Hits are counted per file name, the part after the last slash. One hit each means
        // neither the second display nor the display after the preload fetched again.
        assertEquals(1, server.hits(url.substring(url.lastIndexOf('/') + 1)));
        assertEquals(1, server.hits(preloaded.substring(preloaded.lastIndexOf('/') + 1)));
    }

    @Test
    public void failedDownloadIsNotCached() throws Exception {
        String url = server.url("missing" + System.nanoTime() + ".gif");
        ImageView view = new ImageView(app);
        ImageLoader.display(view, url);
        // Done when no download is pending and the view's URL tag has been cleared after the
        // failure.
        GiftServer.waitFor(() -> BitmapDownloader.pending.isEmpty() && view.getTag(secure.explorer.web.browser.R.id.url_tag) == null);
        // A failed download leaves no file, so a later display will try again.
        assertFalse(FileUtils.fileExists(AppwallUtils.getLocalPath(url)));
    }
}
