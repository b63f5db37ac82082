/*
 * Watches the address text and hides the refresh button once the text becomes empty. Nothing here
 * shows the button again, and the other two callbacks do nothing.
 */
package com.prisario.browser.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class MainSearchWatcher implements TextWatcher {
    final ActivityMain activity;

    MainSearchWatcher(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            activity.refreshButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
