/*
 * Row holder for one search history string. bindData themes the row, takes its string from the
 * adapter list at position minus one and shows it cut to a resource limit. A tap on the row
 * searches that string; a tap on the put button copies it into the fragment's edit box instead.
 */
package com.prisario.browser.activity.fragment;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prisario.browser.module.theme.ThemeManager;

import secure.explorer.web.browser.R;

final class SearchHistoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    AppCompatImageView putButton;
    final SearchFragment fragment;
    /**
     * Null until bindData runs; onClick reads it.
     */
    private String text;
    TextView titleView;

    public SearchHistoryItemHolder(SearchFragment searchFragment, View view) {
        super(view);
        this.fragment = searchFragment;
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.putButton = (AppCompatImageView) view.findViewById(R.id.btn_put_txt);
        view.setOnClickListener(this);
        this.putButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btn_put_txt) {
            this.fragment.urlEdit.setText(this.text);
            // Places the cursor after the last character of the copied text.
            this.fragment.urlEdit.setSelection(this.text.length());
            return;
        }
        this.fragment.search(this.text);
    }

    public final void bindData() {
        ThemeManager.getInstance().applyTheme(this.itemView);
        // Position 0 is the header row.
        this.text = (String) this.fragment.adapter.getItems().get(getAdapterPosition() - 1);
        // Example: with restrict 20, a 25-character entry shows its first 20 characters while text
        // keeps all 25, so searches and copies use the whole string.
        int restrict = this.fragment.activity.getResources().getInteger(R.integer.restrict);
        if (this.text.length() > restrict) {
            this.titleView.setText(this.text.substring(0, restrict));
        } else {
            this.titleView.setText(this.text);
        }
    }
}
