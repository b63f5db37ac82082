/*
 * Reacts to a WebView's page-loading events. Page start, finish and errors are passed to a
 * WebClientListener. Form resubmission, HTTP authentication and SSL errors each become a dialog,
 * whose button listeners answer WebView's pending Message or handler. URL loading is routed by
 * scheme: mail, phone, store, map, video and non-web links go to other apps through IntentUtils,
 * while ordinary web URLs are left to the WebView. The sslDialogShown flag is shared with the two
 * SSL listeners, which clear it, so at most one SSL dialog is open per client.
 */
package com.prisario.browser.module.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.IntentUtils;
import com.lb.library.Logger;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtils;

import secure.explorer.web.browser.R;

public final class BrowserWebViewClient extends WebViewClient
{
    private Activity activity;
    private WebClientListener callback;
    /**
     * True from the moment an SSL dialog is shown until one of its buttons is pressed.
     */
    boolean sslDialogShown = false;

    public BrowserWebViewClient(Activity activity, WebClientListener webClientListener)
    {
        this.activity = activity;
        this.callback = webClientListener;
    }

    /**
     * Confirm sends resend and cancel sends msg, so WebView gets one answer for whichever button
     * is pressed.
     */
    public final void onFormResubmission(WebView webView, Message msg, Message resend)
    {
        DialogParams config = IntentUtils.buildDialogConfig(activity);
        config.title = activity.getString(R.string.form_resubmission);
        config.message = activity.getString(R.string.form_resubmission_tip);
        config.positiveText = activity.getString(R.string.confirm);
        config.negativeText = activity.getString(R.string.cancel);
        config.positiveListener = new FormResubmitConfirmListener(this, resend);
        config.negativeListener = new FormResubmitCancelListener(this, msg);
        DialogUtils.showDialog(activity, config);
    }

    public final void onPageFinished(WebView webView, String url)
    {
        if (callback != null) callback.onPageLoaded(webView, url);
    }

    public final void onPageStarted(WebView webView, String url, Bitmap favicon)
    {
        // Each page start is passed on through onUrlOverride; the favicon argument is not
        // forwarded.
        if (callback != null) callback.onUrlOverride(url);
    }

    public final void onReceivedError(WebView webView, int errorCode, String errorDescription, String failingUrl)
    {
        if (Logger.enabled)
            Log.e("CustomWebViewClient", "onReceivedError->errorCode:" + errorCode + "\ndescription:" + errorDescription + "\nfailingUrl:" + failingUrl);
        super.onReceivedError(webView, errorCode, errorDescription, failingUrl);
        if (callback != null) callback.onReceivedError(webView, errorCode, errorDescription, failingUrl);
    }

    public final void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String host, String realm)
    {
        DialogParams config = IntentUtils.buildDialogConfig(activity);
        config.title = activity.getString(R.string.sign_in);
        // Credentials are read from the inflated login layout only when sign in is pressed; cancel
        // cancels the handler instead.
        config.contentView = activity.getLayoutInflater().inflate(R.layout.layout_login, null);
        EditText usernameInput = (EditText) config.contentView.findViewById(R.id.edit_username);
        EditText passwordInput = (EditText) config.contentView.findViewById(R.id.edit_password);
        ViewUtil.setBackground(usernameInput, ThemeManager.getInstance().createEditBackground(activity.getResources()));
        ViewUtil.setBackground(passwordInput, ThemeManager.getInstance().createEditBackground(activity.getResources()));
        // Masks the text typed into the password field.
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        config.positiveText = activity.getString(R.string.sign_in);
        config.negativeText = activity.getString(R.string.cancel);
        config.positiveListener = new LoginConfirmListener(this, usernameInput, passwordInput, handler);
        config.negativeListener = new LoginCancelListener(this, handler);
        ThemeManager.getInstance().applyTheme(config.contentView);
        DialogUtils.showDialog(activity, config);
    }

    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, android.net.http.SslError sslError)
    {
        // While a dialog is already open, any further SSL error is cancelled at once rather than
        // given a second prompt, e.g. two failing requests produce one dialog and one cancelled
        // request.
        if (!sslDialogShown)
        {
            DialogParams config = IntentUtils.buildDialogConfig(activity);
            config.title = activity.getString(R.string.ssl_error);
            config.message = activity.getString(R.string.ssl_error_prompt_untrusted);
            config.positiveText = activity.getString(R.string.btn_continue);
            config.negativeText = activity.getString(R.string.cancel);
            config.positiveListener = new SslProceedListener(this, sslErrorHandler);
            config.negativeListener = new SslCancelListener(this, sslErrorHandler);
            // Only the two buttons answer the page and clear sslDialogShown, so back and a touch
            // outside must not close the dialog.
            config.cancelable = false;
            config.canceledOnTouchOutside = false;
            DialogUtils.showDialog(activity, config);
            // Set after showing, so later errors take the else branch until a button resets it.
            sslDialogShown = true;
        } else {
            sslErrorHandler.cancel();
        }
    }

    public final void onScaleChanged(WebView webView, float oldScale, float newScale)
    {
        // Only a visible WebView is redrawn; postInvalidate queues the redraw rather than drawing
        // now.
        if (webView.isShown()) webView.postInvalidate();
        super.onScaleChanged(webView, oldScale, newScale);
    }

    public final boolean shouldOverrideKeyEvent(WebView webView, KeyEvent event)
    {
        return super.shouldOverrideKeyEvent(webView, event);
    }

    /**
     * A true result keeps WebView from loading the URL; false lets it load normally.
     */
    public final boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        boolean success = true;
        if (url.startsWith("mailto:"))
        {
            // A mailto link that opens reloads the current page, and the mailto URL itself is not
            // loaded either way.
            if (IntentUtils.openEmail(activity, url)) webView.reload();
            else ToastUtil.show(activity, R.string.failed_open_email);
        }
        else if (url.startsWith("tel:"))
        {
            if (!IntentUtils.openDialer(activity, url)) ToastUtil.show(activity, R.string.failed_open_dial);
        } else
        {
            // For store, map and video links, a failed app launch falls through to the end, where
            // false lets the WebView load the web address.
            if ((url.startsWith("market://")) || (url.startsWith("http://play.google.com/store/apps")) || (url.startsWith("https://play.google.com/store/apps")))
            {
                if (IntentUtils.openAppWithUrl(activity, "com.android.vending", url)) return success;
            } else if ((url.startsWith("http://maps.google.com")) || (url.startsWith("https://maps.google.com")))
            {
                if (IntentUtils.openAppWithUrl(activity, "com.google.android.apps.maps", url)) return success;
            } else if ((url.startsWith("http://www.youtube.com")) || (url.startsWith("https://www.youtube.com")))
            {
                if (IntentUtils.openAppWithUrl(activity, "com.google.android.youtube", url)) return success;
            } else
            {
                boolean handled;
                if (url.startsWith("intent://"))
                {
                    handled = IntentUtils.openIntentUri(activity, url);
                } else
                {
                    boolean webScheme = (url.startsWith("http://")) || (url.startsWith("https://")) || (url.startsWith("file://")) || (url.startsWith("javascript://")) || (url.startsWith("inline://"));
                    boolean externalScheme = (url.startsWith("vnd.")) || (url.startsWith("rtsp://")) || (url.startsWith("itms://")) || (url.startsWith("youku://")) || (url.startsWith("xlscheme://")) || (url.startsWith("itpc://"));
                    handled = !webScheme || externalScheme;
                }
                if (handled && ((IntentUtils.openUrl(activity, url)) || (!url.startsWith("cid:"))))
                    return success;
            }
            // The default result is only logged; this path always returns false.
            boolean overridden = super.shouldOverrideUrlLoading(webView, url);
            if (Logger.enabled && !overridden)
                Log.e("CustomWebViewClient", "shouldOverrideUrlLoading false -->" + url);
            success = false;
        }
        return success;
    }

}
