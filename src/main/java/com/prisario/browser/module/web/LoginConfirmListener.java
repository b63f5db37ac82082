/*
 * Submits the sign-in dialog: it closes the dialog, reads the username and password typed into the
 * two fields, and passes them to the pending HTTP auth handler.
 */
package com.prisario.browser.module.web;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

final class LoginConfirmListener implements DialogInterface.OnClickListener
{
    final BrowserWebViewClient owner;
    private final EditText usernameInput;
    private final EditText passwordInput;
    private final HttpAuthHandler authHandler;

    LoginConfirmListener(BrowserWebViewClient owner, EditText usernameInput, EditText passwordInput, HttpAuthHandler authHandler)
    {
        this.owner = owner;
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.authHandler = authHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // The fields keep their text after dismiss, so what the user typed is still read here;
        // empty fields are sent as empty strings.
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        authHandler.proceed(username, password);
    }
}
