/*
 * Connects an ImageView to the loaders' callbacks. onStart stamps the view with the requested URL
 * under R.id.url_tag. onSuccess and onFailure act only while that tag still matches, so a view
 * that was since given another URL ignores late results for the old one. The view is held weakly,
 * so a pending load does not keep it alive, and each method does nothing once the view is gone.
 */
package com.prisario.appwall.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lb.library.ObjectUtils;

import secure.explorer.web.browser.R;

import java.lang.ref.WeakReference;

public final class CallbackImageView implements ImageCallback {
    private Drawable placeholder;
    private WeakReference view;

    public CallbackImageView(ImageView view, Drawable placeholder) {
        this.view = new WeakReference(view);
        this.placeholder = placeholder;
    }

    @Override
    public final void showPlaceholder() {
        ImageView imageView = (ImageView) view.get();
        if (imageView != null)
            imageView.setImageDrawable(placeholder);
    }

    @Override
    public final void onStart(String url) {
        ImageView imageView = (ImageView) view.get();
        if (imageView != null)
            imageView.setTag(R.id.url_tag, url);
    }

    @Override
    public final void onSuccess(String url, Bitmap bitmap) {
        ImageView imageView = (ImageView) view.get();
        if (imageView != null && ObjectUtils.isEqual(url, imageView.getTag(R.id.url_tag)))
            imageView.setImageBitmap(bitmap);
    }

    @Override
    public final void onFailure(String url) {
        ImageView imageView = (ImageView) view.get();
        if (imageView != null && ObjectUtils.isEqual(url, imageView.getTag(R.id.url_tag))) {
            imageView.setImageDrawable(placeholder);
            // Clearing the tag makes any later result for this URL fail the match and be ignored.
            imageView.setTag(R.id.url_tag, null);
        }
    }
}
