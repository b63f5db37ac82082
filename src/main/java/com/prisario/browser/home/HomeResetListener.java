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
     * Closes every tab, then leaves the switcher for the new tab that clearAllTabs opens.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        home.webManager.clearAllTabs();
        dialog.dismiss();
        home.dismiss();
    }
}
