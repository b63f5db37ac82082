package com.prisario.browser.activity;

import android.support.v7.widget.gw;
import android.view.MenuItem;

import com.prisario.browser.home.MainMenuDialog;

/**
 * Closes the input panel before the menu dialog opens. It returns false for every item.
 */
final class MainMenuItemListener implements gw {
    final ActivityMain activity;

    MainMenuItemListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final boolean a(MenuItem item) {
        activity.getTabManager().getInputPanel().dismiss();
        new MainMenuDialog(activity);
        return false;
    }
}
