/*
 * Opens the search screen when the address field is pressed, passing the current tab's URL as its
 * title argument.
 */
package com.prisario.browser.module.web;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.browser.activity.fragment.SearchFragment;

import secure.explorer.web.browser.R;

final class SearchInputTouchListener implements View.OnTouchListener {
    final SearchInputController owner;

    SearchInputTouchListener(SearchInputController owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CustomWebView view = this.owner.activity.getTabManager().getCurrentTab();
            Bundle bundle = new Bundle();
            bundle.putString("title",
                    "file:///android_asset/home/home_page.html".equals(view.getUrl()) ? "" : view.getUrl());
            SearchFragment fragment = new SearchFragment();
            fragment.setArguments(bundle);
            // The fragment replaces whatever is in search_view and is tagged with its simple class
            // name.
            this.owner.activity.getSupportFragmentManager().beginTransaction().replace(R.id.search_view, fragment, SearchFragment.class.getSimpleName())
                    .commit();
        }
        // Always false, so the field still handles the touch itself.
        return false;
    }
}
