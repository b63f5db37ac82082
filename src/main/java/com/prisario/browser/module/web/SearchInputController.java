/*
 * Owns the address field, installs its search touch listener and shows page URLs in it.
 */
package com.prisario.browser.module.web;

import android.widget.AutoCompleteTextView;

import com.prisario.browser.activity.ActivityMain;

public final class SearchInputController {
    ActivityMain activity;
    private AutoCompleteTextView input;

    public SearchInputController(ActivityMain activity, AutoCompleteTextView input) {
        this.activity = activity;
        this.input = input;
        this.input.setOnTouchListener(new SearchInputTouchListener(this));
    }

    public final void setUrlText(String url) {
        // While the field has focus the call does nothing, so text being typed is not replaced.
        if (!this.input.isFocused()) {
            this.input.setText(url);
        }
    }
}
