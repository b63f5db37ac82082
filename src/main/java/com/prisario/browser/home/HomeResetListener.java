package com.prisario.browser.home;

import android.content.DialogInterface;

final class HomeResetListener implements DialogInterface.OnClickListener
{
    final HomeTabDialog home;

    HomeResetListener(HomeTabDialog home)
    {
        this.home = home;
    }

    /**
     * Restores defaults before refreshing, so the refreshed view shows the restored state.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        home.webManager.restoreDefaults();
        dialog.dismiss();
        home.refresh();
    }
}
