/*
 * Binds one date-header row of the history list, showing the header item's title as the section
 * label.
 */
package com.prisario.browser.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prisario.browser.entity.UserHistoryItem;
import com.prisario.browser.module.theme.ThemeManager;

import secure.explorer.web.browser.R;

public final class HistoryDateHolder extends RecyclerView.ViewHolder {
        private final TextView dateView;
	final HistoryFragment fragment;
	
	public HistoryDateHolder(HistoryFragment fragment, View view) {
            super(view);
            this.fragment = fragment;
            this.dateView = (TextView) view.findViewById(R.id.date);
	}

	/**
	 * The theme is reapplied on every bind, which is how the fragment's onThemeChanged adapter
	 * refresh reaches existing header rows.
	 */
	public final void bind(UserHistoryItem item) {
            ThemeManager.getInstance().applyTheme(this.itemView);
            this.dateView.setText(item.getTitle());
	}
}
