/*
 * Tests the downloads tab of the screen that the main menu opens. Each test starts downloads
 * through DownloadController and sets, on Robolectric's shadow of the system DownloadManager, the
 * status and sizes each request reports. It then opens the screen through the menu and waits for
 * the controller's poll to redraw the rows. Assertions cover the progress shown, opening a
 * finished file, removal with and without a selection, and how back leaves select mode.
 */
package com.prisario.browser.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.browser.activity.ActivityDownload;
import com.prisario.browser.module.download.DownloadController;
import com.prisario.browser.module.download.DownloadFile;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;

/** The downloads page of the screen that the main menu's "download" opens. */
public class DownloadsTest extends MenuScreensTestBase {
    /**
     * Kept so the activity built in openDownloads can be taken down after each test.
     */
    private ActivityController<ActivityDownload> screen;
    private ActivityDownload downloads;

    @After
    public void closeScreen() {
        // Null when a test fails before the screen opens.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** A download as a page starts it; its state is then what the system's download manager reports. */
    private long download(String name, int status, long size, long done) {
        List<?> list = DownloadController.getInstance().getDownloads();
        // The poll that the start sets off waits for the list, as for any caller that holds it,
        // until the system reports the state.
        synchronized (list) {
            DownloadController.getInstance().startDownload("http://files.example/" + name, name, "application/zip");
            // The download just started is read from the head of the list, which holds the newest
            // first, as the screen shows b.zip above a.zip.
            long id = ((DownloadFile) list.get(0)).getId();
            report(id, status, size, done);
            return id;
        }
    }

    private void report(long id, int status, long size, long done) {
        // The shadow of the request enqueued for this id; its status, total size and bytes so far
        // are what the manager then reports.
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(systemDownloads().getRequest(id));
        request.setStatus(status);
        request.setTotalSize(size);
        request.setBytesSoFar(done);
    }

    private ShadowDownloadManager systemDownloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Menu, then "download", then the download tab. */
    private void openDownloads() throws InterruptedException {
        main.findViewById(R.id.main_menu).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.download).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Robolectric only records the started intent, so the test builds ActivityDownload from it
        // itself.
        screen = Robolectric.buildActivity(ActivityDownload.class, next).setup();
        downloads = screen.get();
        ((ViewPager) downloads.findViewById(R.id.pager)).setCurrentItem(1);
        poll();
    }

    /** Waits for the download manager's next poll to reach the list. */
    private void poll() throws InterruptedException {
        // Six rounds of a 400 ms sleep and a frames call, at least 6 × (400 + 20 × 10) = 3600 ms,
        // leave time for a poll to land and be drawn.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(400);
            frames(downloads.getWindow().getDecorView());
        }
    }

    private RecyclerView list() {
        return downloads.findViewById(R.id.download_recycler);
    }

    private View row(int index) {
        // The index is the position among the rows laid out, which is enough for the few rows
        // these tests make.
        return list().getChildAt(index);
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            out.add(((TextView) row(i).findViewById(R.id.item_title)).getText().toString());
        }
        return out;
    }

    private String progress(int index) {
        return ((TextView) row(index).findViewById(R.id.item_progress_text)).getText().toString();
    }

    private void confirm() {
        clickText(ShadowDialog.getLatestDialog(), main.getString(R.string.confirm));
    }

    @Test
    public void theListFollowsARunningDownload() throws Exception {
        startAccepted(null);
        long id = download("a.zip", DownloadManager.STATUS_RUNNING, 4000, 1000);
        openDownloads();
        assertEquals(List.of("a.zip"), names());
        // 1000 of 4000 bytes is 25 percent.
        assertEquals(25, ((ProgressBar) row(0).findViewById(R.id.item_progress)).getProgress());

        report(id, DownloadManager.STATUS_RUNNING, 4000, 3000);
        poll();
        assertEquals(75, ((ProgressBar) row(0).findViewById(R.id.item_progress)).getProgress());
        // 3000 bytes show as 3.00 kB, so the size is divided by 1000.
        assertEquals("3.00 kB/4.00 kB", progress(0));

        report(id, DownloadManager.STATUS_SUCCESSFUL, 4000, 4000);
        poll();
        // Once the download is finished, only the total is shown, the bar is hidden and the remove
        // button is gone.
        assertEquals("4.00 kB", progress(0));
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.item_progress).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.item_remove).getVisibility());
    }

    @Test
    public void aFinishedDownloadOpens() throws Exception {
        startAccepted(null);
        download("a.zip", DownloadManager.STATUS_SUCCESSFUL, 4000, 4000);
        openDownloads();
        row(0).performClick();

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed over as a content URI from the app's file provider, under the
        // Download folder of the external storage that oneStorage set up.
        assertEquals("content://secure.explorer.web.browser.fileprovider/external/Download/a.zip", view.getData().toString());
    }

    @Test
    public void aRunningDownloadIsRemovedAfterTheConfirm() throws Exception {
        startAccepted(null);
        download("a.zip", DownloadManager.STATUS_SUCCESSFUL, 4000, 4000);
        download("b.zip", DownloadManager.STATUS_RUNNING, 4000, 1000);
        openDownloads();
        // Newest first, so row 0 is the running b.zip.
        assertEquals(List.of("b.zip", "a.zip"), names());
        row(0).findViewById(R.id.item_remove).performClick();
        idle();
        // The remove button only asks; both requests stay until the confirm.
        assertEquals(2, systemDownloads().getRequestCount());

        confirm();
        frames(list());
        assertEquals(List.of("a.zip"), names());
        assertEquals(1, systemDownloads().getRequestCount());
    }

    @Test
    public void severalDownloadsAreSelectedByALongPressAndDeleted() throws Exception {
        startAccepted(null);
        download("a.zip", DownloadManager.STATUS_SUCCESSFUL, 4000, 4000);
        download("b.zip", DownloadManager.STATUS_SUCCESSFUL, 4000, 4000);
        download("c.zip", DownloadManager.STATUS_SUCCESSFUL, 4000, 4000);
        openDownloads();
        TextView clear = downloads.findViewById(R.id.download_clear);
        // A long press enters select mode with c.zip (row 0) selected, and the clear button turns
        // into delete.
        row(0).performLongClick();
        idle();
        assertEquals(main.getString(R.string.delete), clear.getText().toString());
        // Clicking a.zip adds it to the selection, so only b.zip survives.
        row(2).performClick();
        clear.performClick();
        confirm();
        frames(list());

        assertEquals(List.of("b.zip"), names());
        assertEquals(1, systemDownloads().getRequestCount());
    }

    @Test
    public void clearEmptiesTheList() throws Exception {
        startAccepted(null);
        download("a.zip", DownloadManager.STATUS_SUCCESSFUL, 4000, 4000);
        download("b.zip", DownloadManager.STATUS_RUNNING, 4000, 1000);
        openDownloads();
        // With nothing selected, clear removes every download, the running one too.
        downloads.findViewById(R.id.download_clear).performClick();
        confirm();
        frames(list());

        assertEquals(0, systemDownloads().getRequestCount());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.download_empty).getVisibility());
        assertEquals(View.GONE, downloads.findViewById(R.id.download_clear).getVisibility());
    }

    @Test
    public void backLeavesSelectModeBeforeTheScreen() throws Exception {
        startAccepted(null);
        download("a.zip", DownloadManager.STATUS_SUCCESSFUL, 4000, 4000);
        openDownloads();
        row(0).performLongClick();
        idle();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.item_check).getVisibility());

        // The first back only leaves select mode; the second finishes the screen.
        downloads.onBackPressed();
        idle();
        assertFalse(downloads.isFinishing());
        assertEquals(View.GONE, row(0).findViewById(R.id.item_check).getVisibility());
        downloads.onBackPressed();
        assertTrue(downloads.isFinishing());
    }
}
