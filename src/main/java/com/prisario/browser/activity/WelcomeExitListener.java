/*
 * Dialog button handler on the welcome screen that closes the dialog and then ends the welcome
 * activity through AndroidUtil.end.
 */
package com.prisario.browser.activity;

import android.content.DialogInterface;

import com.lb.library.AndroidUtil;

final class WelcomeExitListener implements DialogInterface.OnClickListener {
    final ActivityWelcome activity;

    WelcomeExitListener(ActivityWelcome welcome) {
        activity = welcome;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        d.dismiss();
        AndroidUtil.end(activity);
    }

}
