/*
 * Sends a tap on the menu toolbar's navigation icon to the hosting activity as a back press.
 */
package com.prisario.browser.activity.fragment;

import android.view.View;

final class MenuBackListener implements View.OnClickListener {

        final MenuFragment fragment;
	
    MenuBackListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
