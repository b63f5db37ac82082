/*
 * Ends an HTTP authentication prompt without credentials: the dialog closes and the pending auth
 * handler is cancelled, so WebView stops waiting for a sign-in.
 */
package com.prisario.browser.module.web;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class LoginCancelListener implements DialogInterface.OnClickListener
{
    final BrowserWebViewClient owner;
    private final HttpAuthHandler authHandler;

    LoginCancelListener(BrowserWebViewClient owner, HttpAuthHandler authHandler)
    {
        this.owner = owner;
        this.authHandler = authHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        authHandler.cancel();
    }
}
