package com.lb.library.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Hands a button click to the caller's listener with the dialog, or dismisses the dialog.
 */
final class DialogButtonListener implements View.OnClickListener {
    final Dialog dialog;
    final DialogInterface.OnClickListener listener;
    final int which;

    DialogButtonListener(Dialog dialog, DialogInterface.OnClickListener listener, int which) {
        this.dialog = dialog;
        this.listener = listener;
        this.which = which;
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, which);
        } else {
            dialog.dismiss();
        }
    }
}
