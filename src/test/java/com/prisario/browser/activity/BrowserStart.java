package com.prisario.browser.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.browser.module.web.TabManagerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;

/**
 * The start command (README "Start"), not a test: runs the program in Robolectric from the
 * manifest as the host does, with the weather and app-wall stand-ins (ScreensTestBase), opens the URL given as
 * -Durl=... like a link from another app, and prints what the main screen shows.
 */
public class BrowserStart extends ScreensTestBase {

    @Test
    public void run() throws InterruptedException {
        start(launchIntent(System.getProperty("url")));
        finishLoads();
        // The home grid is read on the database thread and shown from the main looper.
        TabManagerTest.drainBackground();
        idle();
        print();
    }

    private void print() {
        System.out.println("address: " + text(main.findViewById(R.id.main_title_url)));
        System.out.println("page: " + main.getTabManager().getCurrentTab().getUrl());
        System.out.println("tabs: " + text(main.findViewById(R.id.main_text_tab)));
        List<String> tiles = new ArrayList<>();
        collect(main.findViewById(R.id.main_web_parent), View.NO_ID, tiles);
        System.out.println("home tiles: " + tiles);
        if (!shadowOf(app).getShownToasts().isEmpty()) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                List<String> texts = new ArrayList<>();
                collect(dialog.getWindow().getDecorView(), View.NO_ID, texts);
                System.out.println("dialog: " + texts);
            }
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The shown texts under root, of the views with the id (any id for NO_ID). */
    private static void collect(View root, int id, List<String> out) {
        if (root.getVisibility() != View.VISIBLE) {
            return;
        }
        if (root instanceof TextView && (id == View.NO_ID || root.getId() == id)
                && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), id, out);
            }
        }
    }
}
