/*
 * Handles the SSL dialog's continue button: it closes the dialog, lets the request proceed despite
 * the certificate error, and clears the owner's sslDialogShown so the next error can prompt again.
 */
package com.prisario.browser.module.web;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslProceedListener implements DialogInterface.OnClickListener
{
    final BrowserWebViewClient owner;
    private final SslErrorHandler errorHandler;

    SslProceedListener(BrowserWebViewClient owner, SslErrorHandler errorHandler)
    {
        this.owner = owner;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss();
        errorHandler.proceed();
        owner.sslDialogShown = false;
    }
}
