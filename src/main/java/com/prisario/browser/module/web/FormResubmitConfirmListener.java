/*
 * Answers the confirm button of the form-resubmission dialog by closing the dialog and sending
 * WebView's resend message, so the form data is posted again.
 */
package com.prisario.browser.module.web;

import android.content.DialogInterface;
import android.os.Message;

final class FormResubmitConfirmListener implements DialogInterface.OnClickListener
{
    final BrowserWebViewClient owner;
    private final Message message;

    FormResubmitConfirmListener(BrowserWebViewClient owner, Message message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        message.sendToTarget();
    }
}
