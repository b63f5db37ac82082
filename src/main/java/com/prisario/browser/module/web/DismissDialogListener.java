package com.prisario.browser.module.web;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
    /**
     * Called when a button is clicked.
     *
     * @param dialog the dialog that the button is a part of
     * @param which  the button that was clicked.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
