/*
 * Click handler for the settings screen's back control; it does the same as the system back key by
 * calling onBackPressed.
 */
package com.prisario.browser.activity;

import android.view.View;

final class SettingBackListener implements View.OnClickListener {
    final ActivitySetting activity;

    SettingBackListener(ActivitySetting activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }

}
