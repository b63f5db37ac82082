package com.lb.library.dialog;

import android.content.DialogInterface;

/**
 * Drops a dismissed dialog from the ones {@link DialogUtils} keeps.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        DialogUtils.dialogs.remove(dialog);
    }
}
