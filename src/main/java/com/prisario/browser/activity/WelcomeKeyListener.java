/*
 * Key handler for a welcome-screen dialog that closes dialogs and ends the welcome activity when
 * the back key is released.
 */
package com.prisario.browser.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lb.library.AndroidUtil;

final class WelcomeKeyListener implements DialogInterface.OnKeyListener {
    final ActivityWelcome activity;

    WelcomeKeyListener(ActivityWelcome welcome) {
        activity = welcome;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Checking ACTION_UP makes one back press act once, not on both its down and up events.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            com.lb.library.dialog.DialogUtils.dismiss(activity);
            AndroidUtil.end(activity);
        }
        // Returns false, so the dialog still gets its default key handling.
        return false;
    }
}
