package com.prisario.browser.activity;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;

import com.prisario.browser.home.MainMenuDialog;

import secure.explorer.web.browser.R;

/**
 * Closes the address field's suggestion panel before the menu dialog opens. It returns false for every item.
 */
final class MainMenuItemListener implements Toolbar.OnMenuItemClickListener {
    final ActivityMain activity;

    MainMenuItemListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ((AutoCompleteTextView) activity.findViewById(R.id.main_title_url)).dismissDropDown();
        new MainMenuDialog(activity);
        return false;
    }
}
