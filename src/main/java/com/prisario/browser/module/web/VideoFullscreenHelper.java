/*
 * Shows a custom view from WebChromeClient full screen inside the activity's video container and
 * undoes it later. enterFullscreen saves the requested orientation and the container's system UI
 * flags, then switches to landscape when needed, changes the UI flags and adds the view.
 * exitFullscreen removes the added views, restores the saved orientation and flags, and tells the
 * WebChromeClient callback that the view is hidden. The inFullscreen flag makes a repeated enter
 * or exit do nothing. When the custom view contains a VideoView, this helper receives its
 * completion and error events.
 */
package com.prisario.browser.module.web;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.lb.library.SdkUtil;
import com.lb.library.ToastUtil;

import java.util.LinkedList;
import java.util.List;

import secure.explorer.web.browser.R;

public final class VideoFullscreenHelper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * A single MATCH_PARENT params object is shared by every view added to the container.
     */
    private static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Views added to the container on entry; exit removes them in order.
     */
    private List addedViews;
    private Activity activity;
    private ViewGroup container;
    /**
     * Receives forwarded completion events when set; exit clears it.
     */
    private MediaPlayer.OnCompletionListener completionListener;
    private boolean inFullscreen;
    /**
     * Integer.MIN_VALUE means no orientation has been saved yet, and exit then skips restoring it.
     */
    private int savedOrientation;
    private int savedSystemUiVisibility;
    private WebChromeClient.CustomViewCallback viewCallback;
    private VideoView videoView;

    // Depth-first search for the first VideoView in the hierarchy
    private VideoView findVideoView(View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                VideoView findVideoView = findVideoView(viewGroup.getChildAt(i));
                if (findVideoView != null) {
                    return findVideoView;
                }
            }
        }
        return null;
    }

    public VideoFullscreenHelper(Activity activity) {
        this.savedOrientation = Integer.MIN_VALUE;
        this.savedSystemUiVisibility = Integer.MIN_VALUE;
        this.addedViews = new LinkedList();
        this.activity = activity;
        // The activity's layout must contain a ViewGroup with id video; both enter and exit use
        // it.
        this.container = (ViewGroup) activity.findViewById(R.id.video);
    }

    public final void exitFullscreen() {
        if (this.inFullscreen) {
            this.container.setOnKeyListener(null);
            this.inFullscreen = false;
            if (this.videoView != null) {
                this.videoView.setOnCompletionListener(null);
                this.videoView.setOnErrorListener(null);
            }
            this.completionListener = null;
            // The list is drained from the front, so each view is removed once and the list is
            // empty for the next entry.
            while (!this.addedViews.isEmpty()) {
                this.container.removeView((View) this.addedViews.remove(0));
            }
            this.container.setSystemUiVisibility(this.savedSystemUiVisibility);
            // The orientation is restored only if one was saved and it differs from the
            // orientation currently requested.
            if (!(this.savedOrientation == Integer.MIN_VALUE || this.savedOrientation == this.activity.getRequestedOrientation())) {
                this.activity.setRequestedOrientation(this.savedOrientation);
            }
            this.container.setSystemUiVisibility(this.savedSystemUiVisibility);
            this.container.setBackgroundColor(0);
            this.container.setKeepScreenOn(false);
            // The callback is told the view is gone. An exception it throws is printed and
            // ignored, and the reference is dropped either way.
            if (this.viewCallback != null) {
                try {
                    this.viewCallback.onCustomViewHidden();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.viewCallback = null;
            }
            // After the custom view is removed, focus is requested on the window's decor view.
            this.activity.getWindow().getDecorView().requestFocus();
        }
    }

    public final void enterFullscreen(View view, int i, WebChromeClient.CustomViewCallback customViewCallback) {
        if (!this.inFullscreen) {
            int i2;
            this.inFullscreen = true;
            this.viewCallback = customViewCallback;
            this.videoView = findVideoView(view);
            if (this.videoView != null) {
                this.videoView.setOnCompletionListener(this);
                this.videoView.setOnErrorListener(this);
            }
            // Saved before any change, so exit can restore it.
            this.savedOrientation = this.activity.getRequestedOrientation();
            // If the requested orientation differs from i, landscape is requested: the
            // user-landscape variant from API 18, plain landscape before that.
            if (this.savedOrientation != i) {
                if (SdkUtil.isAtLeast(18)) {
                    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                } else {
                    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            this.savedSystemUiVisibility = this.container.getSystemUiVisibility();
            // The UI flag set depends on the API level: one value from API 16, another from API
            // 19, and 2 below 16.
            if (Build.VERSION.SDK_INT >= 16) {
                int i3 = 1798;
                if (Build.VERSION.SDK_INT >= 19) {
                    i3 = 5894;
                }
                i2 = i3;
            } else {
                i2 = 2;
            }
            this.container.setBackgroundColor(Color.BLACK);
            this.container.setSystemUiVisibility(i2);
            // The view is both added and recorded, so exit can remove it.
            this.container.addView(view, FULL_SCREEN_PARAMS);
            this.addedViews.add(view);
            this.container.setKeepScreenOn(true);
        }
    }

    public final boolean isInFullscreen() {
        return this.inFullscreen;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        if (this.completionListener != null) {
            this.completionListener.onCompletion(mediaPlayer);
        }
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Every playback error shows a toast and returns true. This tells MediaPlayer the error
        // was handled, so it does not also call the completion listener for that error.
        ToastUtil.show(this.activity, R.string.video_error);
        return true;
    }
}
