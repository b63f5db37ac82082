/*
 * Handles the SSL dialog's cancel button: it closes the dialog, cancels the request with the
 * certificate error, and clears the owner's sslDialogShown so the next error can prompt again.
 */
package com.prisario.browser.module.web;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelListener implements DialogInterface.OnClickListener
{
    final BrowserWebViewClient owner;
    private final SslErrorHandler errorHandler;

    SslCancelListener(BrowserWebViewClient owner, SslErrorHandler errorHandler)
    {
        this.owner = owner;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss();
        errorHandler.cancel();
        owner.sslDialogShown = false;
    }
}
