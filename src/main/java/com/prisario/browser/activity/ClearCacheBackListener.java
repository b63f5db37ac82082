/*
 * Toolbar back handler for the clear-data screen; it goes through onBackPressed, the same path as
 * the system back key.
 */
package com.prisario.browser.activity;

import android.view.View;

final class ClearCacheBackListener implements View.OnClickListener {
    final ActivityClearCache activity;

    ClearCacheBackListener(ActivityClearCache activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
