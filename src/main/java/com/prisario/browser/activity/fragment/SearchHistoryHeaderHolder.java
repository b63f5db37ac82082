package com.prisario.browser.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prisario.browser.database.BrowserDatabase;

import secure.explorer.web.browser.R;

final class SearchHistoryHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final SearchFragment fragment;

    public SearchHistoryHeaderHolder(SearchFragment searchFragment, View view) {
        super(view);
        this.fragment = searchFragment;
        view.findViewById(R.id.btn_clear).setOnClickListener(this);
    }

    /**
     * Deletes all stored history, then reloads it through registerFragment() so the list matches the emptied table.
     */
    @Override
    public final void onClick(View view) {
        BrowserDatabase.getInstance().clearSearchHistory();
        this.fragment.registerFragment();
    }
}
