package com.prisario.appwall.image;

import android.graphics.Bitmap;

/**
 * Told of one image load; the loader calls it on the main thread.
 */
public interface ImageCallback {
    void showPlaceholder();

    void onStart(String url);

    void onSuccess(String url, Bitmap bitmap);

    void onFailure(String url);
}
