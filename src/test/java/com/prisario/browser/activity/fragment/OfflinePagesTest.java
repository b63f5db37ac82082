/*
 * Tests the offline pages tab, where ActivityDownload opens. Each test writes .mht files into the
 * WebBrowser folder of external storage with chosen modification times and opens the screen
 * through the main menu. It then checks the list, newest first, against clicks, selection,
 * sharing, confirmed deletes and back.
 */
package com.prisario.browser.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prisario.browser.activity.ActivityDownload;
import com.prisario.browser.activity.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;

/** The offline pages tab of the screen that the main menu's "download" opens. */
public class OfflinePagesTest extends MenuScreensTestBase {
    /**
     * The screen under test, built by openOfflinePages.
     */
    private ActivityDownload downloads;

    /** A page saved offline earlier, older the larger age is. */
    private File saved(String name, int age) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "WebBrowser");
        dir.mkdirs();
        File file = new File(dir, name + ".mht");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A bare MIME header with the name as its Subject is all the file holds.
            out.write(("MIME-Version: 1.0\r\nSubject: " + name + "\r\n").getBytes("UTF-8"));
        }
        // The age is in minutes: an age of 2 dates the file 120,000 ms back.
        file.setLastModified(System.currentTimeMillis() - age * 60000L);
        return file;
    }

    /** Menu, then "download": the screen opens on its offline pages. */
    private void openOfflinePages() throws InterruptedException {
        main.findViewById(R.id.main_menu).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.download).performClick();
        // Robolectric only records the started intent; the activity is built from it and drawn
        // until its list has loaded.
        downloads = Robolectric.buildActivity(ActivityDownload.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        frames(downloads.getWindow().getDecorView());
    }

    private View row(int index) {
        return ((RecyclerView) downloads.findViewById(R.id.offline_recycler)).getChildAt(index);
    }

    private List<String> names() {
        RecyclerView list = downloads.findViewById(R.id.offline_recycler);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) row(i).findViewById(R.id.item_title)).getText().toString());
        }
        return out;
    }

    private void button(int id) {
        downloads.findViewById(id).performClick();
        idle();
    }

    @Test
    public void aSavedPageOpensInTheMainScreen() throws Exception {
        startAccepted(null);
        File page = saved("Page one", 2);
        saved("Page two", 1);
        openOfflinePages();
        // Page two, saved a minute after Page one, comes first.
        assertEquals(List.of("Page two.mht", "Page one.mht"), names());

        // The click asks for ActivityMain; newIntent hands that intent to the main screen already
        // running.
        row(1).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), open.getComponent().getClassName());
        controller.newIntent(open);
        finishLoads();
        // The current tab shows the saved file by its file URI.
        assertEquals(Uri.fromFile(page).toString(), main.getTabManager().getCurrentTab().getUrl());
    }

    @Test
    public void selectedPagesAreSharedAndDeleted() throws Exception {
        startAccepted(null);
        File one = saved("Page one", 3);
        File two = saved("Page two", 2);
        File three = saved("Page three", 1);
        openOfflinePages();
        // A long press selects Page three (row 0) and enters select mode; the next click adds Page
        // one (row 2).
        row(0).performLongClick();
        idle();
        row(2).performClick();
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.offline_send).getVisibility());

        button(R.id.offline_send);
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Both selected pages go out as streams of one send.
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        button(R.id.offline_clear);
        // Clear only asks; the files stay until the confirm, and then only the selected ones go.
        assertTrue(three.exists());
        clickText(ShadowDialog.getLatestDialog(), main.getString(R.string.confirm));
        frames(downloads.getWindow().getDecorView());
        assertFalse(three.exists());
        assertFalse(one.exists());
        assertTrue(two.exists());
        assertEquals(List.of("Page two.mht"), names());
    }

    @Test
    public void clearDeletesEveryPage() throws Exception {
        startAccepted(null);
        File one = saved("Page one", 2);
        File two = saved("Page two", 1);
        openOfflinePages();
        // With nothing selected, clear deletes every page.
        button(R.id.offline_clear);
        clickText(ShadowDialog.getLatestDialog(), main.getString(R.string.confirm));
        frames(downloads.getWindow().getDecorView());

        assertFalse(one.exists());
        assertFalse(two.exists());
        // The emptied list shows its empty view.
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.offline_empty).getVisibility());
    }

    @Test
    public void backLeavesSelectModeBeforeTheScreen() throws Exception {
        startAccepted(null);
        saved("Page one", 1);
        openOfflinePages();
        row(0).performLongClick();
        idle();

        // The first back leaves select mode and hides send; the second finishes the screen.
        downloads.onBackPressed();
        frames(downloads.getWindow().getDecorView());
        assertFalse(downloads.isFinishing());
        assertEquals(View.GONE, downloads.findViewById(R.id.offline_send).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.item_check).getVisibility());
        downloads.onBackPressed();
        assertTrue(downloads.isFinishing());
    }
}
