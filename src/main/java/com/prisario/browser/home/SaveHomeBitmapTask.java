/*
 * Runnable that saves a given bitmap as a JPEG file named HOME_DEFAULT_BMP, in a directory built
 * from HomeTabDialog.WEB_DIR plus the app's package name. FileUtils.createFile runs before the
 * stream opens.
 */
package com.prisario.browser.home;

import android.graphics.Bitmap;

import com.lb.library.FileUtils;
import com.lb.library.IoUtils;

import java.io.File;
import java.io.FileOutputStream;

final class SaveHomeBitmapTask implements Runnable
{
    final HomeTabDialog home;
    final Bitmap bitmap;

    SaveHomeBitmapTask(HomeTabDialog home, Bitmap bitmap)
    {
        this.home = home;
        this.bitmap = bitmap;
    }

    public final void run()
    {
        String dir = HomeTabDialog.WEB_DIR + home.getContext().getPackageName();
        File file = new File(dir + "/HOME_DEFAULT_BMP");
        FileOutputStream out = null;
        try
        {
            FileUtils.createFile(file.getAbsolutePath(), true);
            out = new FileOutputStream(file);
            // JPEG quality 30 of 100 gives a small file with less detail. Any exception is
            // printed, and finally closes the stream even when opening it failed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            IoUtils.closeQuietly(out);
        }
    }
}
