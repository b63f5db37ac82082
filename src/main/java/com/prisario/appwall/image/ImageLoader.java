/*
 * Fills an ImageView from a URL by trying three sources in turn: BitmapCache in memory, the file
 * at AppwallUtils.getLocalPath, and then a network download. A memory hit is shown at once.
 * Otherwise the placeholder is shown while the disk load or download delivers the bitmap later
 * through the view's callback. preload fetches the file to disk ahead of time, with no view
 * involved.
 */
package com.prisario.appwall.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.widget.ImageView;

import com.prisario.appwall.util.AppwallUtils;
import com.lb.library.FileUtils;

import secure.explorer.web.browser.R;

public final class ImageLoader {
    public static void display(ImageView view, String url) {
        display(view, url, AppCompatResources.getDrawable(view.getContext(), R.drawable.placeholder));
    }

    public static void display(ImageView view, String url, Drawable placeholder) {
        ImageCallback callback = new CallbackImageView(view, placeholder);
        // onStart has to come first, because onSuccess and onFailure act only when the view's tag
        // equals the URL set here.
        callback.onStart(url);
        if (url == null) {
            callback.onFailure(url);
            return;
        }
        Bitmap bitmap = BitmapCache.get(url);
        if (bitmap != null) {
            callback.onSuccess(url, bitmap);
        } else {
            callback.showPlaceholder();
            String path = AppwallUtils.getLocalPath(url);
            if (FileUtils.fileExists(path))
                DiskLoader.load(callback, url, path);
            else
                BitmapDownloader.enqueue(callback, url, path);
        }
    }

    public static void preload(String url) {
        String path = AppwallUtils.getLocalPath(url);
        if (!FileUtils.fileExists(path)) {
            // With no callback, the finished download still goes through a disk decode, so the
            // bitmap ends up in BitmapCache for a later display call.
            BitmapDownloader.enqueue(null, url, path);
        }
    }
}
