package com.prisario.browser.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.browser.activity.ScreensTestBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The screens that the main menu opens: the drawer, downloads and offline pages. */
public abstract class MenuScreensTestBase extends ScreensTestBase {

    @Before
    public void oneStorage() {
        // As on a device, the public folders (Download) lie in the external storage; the file
        // provider's folders of an earlier test's storage are dropped.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Lets the screen draw for a while, so that slides run to their end, and loads come back. */
    static void frames(View root) throws InterruptedException {
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            root.draw(canvas);
            idle();
            Thread.sleep(10);
        }
    }

    /** A finger's tap on the view, which presses it while it clicks. */
    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2, view.getHeight() / 2);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2, view.getHeight() / 2);
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
