/*
 * Follows a download from the web view's download listener through the name dialog into Android's
 * DownloadManager, then checks the DownloadController's list and progress. Robolectric's
 * ShadowDownloadManager keeps the enqueued request, so the test reads it back by the id the
 * controller stored. It then sets progress on that request and rebuilds the controller to see the
 * entry reloaded and polled.
 */
package com.prisario.browser.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.activity.App;
import com.prisario.browser.activity.ScreensTestBase;
import com.prisario.browser.module.download.DownloadController;
import com.prisario.browser.module.download.DownloadFile;
import com.prisario.browser.util.SettingsManager;

import com.lb.library.ActivityTracker;
import com.weather.WeatherSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() {
        // Cached settings and controller singletons from earlier tests are dropped, so the list
        // holds only this test's download.
        SettingsManager.instance = null;
        // The welcome screen marks the app as started before it opens the browser screen.
        ActivityTracker.getInstance().markFinishing();
        // Weather of cities kept by earlier tests is asked of this machine only.
        new WeatherSettings(App.instance).setApiBase("http://127.0.0.1:9");
        DownloadController.instance = null;
    }

    @Test
    public void downloadHandedToTheSystemAndListedWithProgress() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Storage permissions are granted after setup but before the download starts.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        CustomWebView tab = activity.getTabManager().getCurrentTab();
        // No content disposition is given; the dialog is expected to propose report.pdf, the last
        // segment of the url. 2048 is the content length.
        shadowOf(tab).getDownloadListener().onDownloadStart("http://files.example/report.pdf", "agent",
                null, "application/pdf", 2048);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("report.pdf", ((EditText) dialog.findViewById(R.id.edit_name)).getText().toString());
        // Accepting the proposed name hands the request to the system.
        ScreensTestBase.clickText(dialog, activity.getString(R.string.download));

        List downloads = DownloadController.getInstance().getDownloads();
        assertEquals(1, downloads.size());
        long id = ((DownloadFile) downloads.get(0)).getId();
        DownloadManager system = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = Shadow.extract(system);
        // The request is found by the id the controller kept, which ties the list entry to the
        // system request.
        DownloadManager.Request request = shadow.getRequest(id);
        assertEquals("http://files.example/report.pdf", shadowOf(request).getUri().toString());
        assertEquals("report.pdf", shadowOf(request).getTitle().toString());

        // The list is kept by id, so a new start lists the download again and polls its progress.
        shadowOf(request).setTotalSize(2048);
        // 512 of 2048 bytes gives 512 * 100 / 2048 = 25 percent.
        shadowOf(request).setBytesSoFar(512);
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        // Dropping the instance makes the next getInstance build a new controller.
        DownloadController.instance = null;
        List<DownloadFile> updates = new ArrayList<>();
        // The listener is added before the list is read, so the first progress update cannot be
        // missed.
        DownloadController.getInstance().addListener(updates::add);
        DownloadFile file = (DownloadFile) DownloadController.getInstance().getDownloads().get(0);
        assertEquals(id, file.getId());
        // Polls at most 100 times with 50 ms waits (about 5 s), idling the main looper each round
        // because updates arrive there; it stops at the first update.
        for (int i = 0; i < 100 && updates.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(25, file.getProgressPercent());
        assertEquals("http://files.example/report.pdf", updates.get(0).getUrl());
    }
}
