/*
 * Handles a WebView's chrome events. Progress, title, favicon and touch-icon URL go to a
 * WebViewCallback, and popup windows are created through that same callback. Geolocation requests
 * become a dialog, and storage quota requests are always raised. Fullscreen video is kept in one
 * VideoFullscreenHelper at a time, and file uploads start a system picker. The state kept between
 * calls is the current fullscreen helper plus the last progress and title; for uploads, the
 * callback is handed to ActivityMain before any picker starts.
 */
package com.prisario.browser.module.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.util.IntentUtils;
import com.lb.library.Logger;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtils;

import secure.explorer.web.browser.R;

public final class BrowserChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener {
    private Activity activity;
    private WebViewCallback callback;
    private int progress;
    private String title;
    /**
     * Non-null only while a video is fullscreen; onShowCustomView replaces it, and
     * onHideCustomView exits and clears it.
     */
    private VideoFullscreenHelper customViewHelper;

    public BrowserChromeClient(Activity activity, WebViewCallback webViewCallback) {
        this.activity = activity;
        callback = webViewCallback;
    }

    public final VideoFullscreenHelper getCustomViewHelper() {
        return this.customViewHelper;
    }

    public final Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    /**
     * Builds a fresh small ProgressBar on every call, so no view is shared between videos.
     */
    public final View getVideoLoadingProgressView() {
        if (Logger.enabled) {
            Log.e("CustomChromeClient", "getVideoLoadingProgressView");
        }
        return new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
    }

    /**
     * When playback reaches its end, fullscreen is left the same way as for a page-requested hide.
     */
    public final void onCompletion(MediaPlayer mediaPlayer) {
        onHideCustomView();
    }

    /**
     * A popup opens only for a user-gesture request: the new WebView from the callback is placed
     * in the transport, and the message is sent back to the opener. Any missing piece falls
     * through to the default handling: no gesture, no callback, no message or transport, or a null
     * WebView.
     */
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (isUserGesture && callback != null && resultMsg != null) {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            if (transport != null) {
                WebView createWebView = callback.createWebView(activity);
                if (createWebView != null) {
                    transport.setWebView(createWebView);
                    resultMsg.sendToTarget();
                    return true;
                }
            }
        }
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long totalQuota, long status, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants the sum of the last two size arguments without ever refusing, for example 5 MB
        // and 10 MB give a new quota of 15 MB.
        quotaUpdater.updateQuota(status + totalQuota);
    }

    public final void onGeolocationPermissionsHidePrompt() {
        // Closing every library dialog also removes a geolocation prompt that is still open when
        // the page withdraws its request.
        DialogUtils.dismissAll();
    }

    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // A null callback gets no prompt, since there would be nothing to answer.
        if (callback != null) {
            DialogParams config = IntentUtils.buildDialogConfig(activity);
            config.message = "\"" + IntentUtils.getOriginUrl(origin) + "\" " + activity.getString(R.string.geolocation_tip);
            config.positiveText = activity.getString(R.string.allow);
            config.negativeText = activity.getString(R.string.decline);
            // Only the allow button has a listener, and that listener grants the origin.
            config.positiveListener = new GeolocationConfirmListener(this, callback, origin);
            DialogUtils.showDialog(activity, config);
        }
    }

    public final void onHideCustomView() {
        if (Logger.enabled) {
            Log.e("CustomChromeClient", "onHideCustomView");
        }
        // Does nothing when no video is fullscreen; otherwise it exits fullscreen and drops the
        // helper, so a second hide does nothing.
        if (customViewHelper != null) {
            customViewHelper.exitFullscreen();
            customViewHelper = null;
        }
    }

    public final void onProgressChanged(WebView view, int newProgress) {
        // Progress 0 marks a new load, so the previous page's title is forgotten.
        if (newProgress == 0) {
            title = null;
        }
        // The value stored and passed on is at least 10: 0 and 7 become 10, and 55 stays 55.
        progress = Math.max(newProgress, 10);
        if (callback != null) {
            callback.onProgressChanged(progress);
        }
        if (Logger.enabled) {
            Log.e("CustomWebViewClient", "onProgressChanged:" + progress);
        }
    }

    public final void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grows the quota by the amount asked for, e.g. an 8 MB quota plus 2 MB required gives 10
        // MB.
        quotaUpdater.updateQuota(quota + requiredStorage);
    }

    public final void onReceivedIcon(WebView view, Bitmap icon) {
        if (callback != null) {
            callback.onFaviconReceived(icon);
        }
    }

    public final void onReceivedTitle(WebView view, String title) {
        // Kept until onProgressChanged clears it when the next load reports 0.
        this.title = title;
        if (callback != null) {
            callback.onTitleReceived(title);
        }
    }

    public final void onReceivedTouchIconUrl(WebView webview, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webview, url, precomposed);
        if (callback != null) {
            callback.onTouchIconUrlReceived(url);
        }
    }

    public final void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        if (Logger.enabled) {
            Log.e("CustomChromeClient", "onShowCustomView:" + view.getClass().getName());
            Log.e("CustomChromeClient", "onShowCustomView requestedOrientation:" + requestedOrientation);
        }
        // Any fullscreen view still showing is exited first, so at most one helper is active.
        if (customViewHelper != null) {
            customViewHelper.exitFullscreen();
        }
        customViewHelper = new VideoFullscreenHelper(activity);
        customViewHelper.enterFullscreen(view, requestedOrientation, callback);
    }

    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // This overload forwards with 0 as the requested orientation.
        onShowCustomView(view, 0, callback);
    }

    public final boolean onShowFileChooser(WebView webView, ValueCallback uploadFile, WebChromeClient.FileChooserParams fileChooserParams) {
        // The host activity must be ActivityMain. The upload callback is stored there before any
        // picker starts, and the picker's result returns under request code 201.
        ActivityMain activityMain = (ActivityMain) activity;
        activityMain.setFileChooserCallback(uploadFile);
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        try {
            Intent intent = new Intent("android.intent.action.PICK");
            // Indexing throws when the accept list is null or empty, and a missing picker activity
            // also throws; either case moves on to the GET_CONTENT attempt.
            intent.setType(acceptTypes[0]);
            activity.startActivityForResult(intent, 201);
            return true;
        } catch (Exception e) {
            try {
                Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
                intent2.addCategory("android.intent.category.OPENABLE");
                // An absent or blank first type widens the request to any file type.
                if (acceptTypes == null || acceptTypes.length == 0 || TextUtils.isEmpty(acceptTypes[0])) {
                    intent2.setType("*/*");
                } else {
                    intent2.setType(acceptTypes[0]);
                }
                activity.startActivityForResult(intent2, 201);
                return true;
            } catch (Exception e2) {
                e2.printStackTrace();
                // With no picker available, the stored callback is cleared and the default
                // handling decides the result.
                activityMain.setFileChooserCallback((ValueCallback) null);
                return super.onShowFileChooser(webView, uploadFile, fileChooserParams);
            }
        }
    }
}
