/*
 * Opens a SearchMenu from the search toolbar's navigation icon.
 */
package com.prisario.browser.activity.fragment;

import android.view.View;

import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.home.SearchMenu;
import com.lb.library.KeyboardUtils;

final class SearchMenuListener implements View.OnClickListener {
	   final SearchFragment fragment;
        
	SearchMenuListener(SearchFragment searchFragment) {
		this.fragment = searchFragment;
	}

	@Override
    public final void onClick(View view) {
        
        // The keyboard is hidden first, then a new SearchMenu bound to ActivityMain and the
        // fragment's toolbar is shown anchored to the tapped view.
        KeyboardUtils.hideKeyboard(fragment.urlEdit, fragment.activity);
        SearchMenu searchMenu = new SearchMenu((ActivityMain) fragment.activity);
        searchMenu.setToolbar(fragment.toolbar);
        searchMenu.show(view);
    }
}
