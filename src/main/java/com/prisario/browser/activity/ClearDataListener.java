/*
 * Dialog button handler that calls the settings singleton's resetAll, then refreshes the settings
 * screen, marks the preferences as changed and shows a success toast.
 */
package com.prisario.browser.activity;

import android.content.DialogInterface;

import com.prisario.browser.util.SettingsManager;
import com.lb.library.ToastUtil;

import secure.explorer.web.browser.R;

final class ClearDataListener implements DialogInterface.OnClickListener {
    final ActivitySetting activity;

    ClearDataListener(ActivitySetting activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SettingsManager.getInstance().resetAll();
        // The refresh must follow the reset so the screen shows the values that resetAll left
        // behind.
        activity.refreshSettingValues();
        activity.markPreferenceChanged();
        ToastUtil.show(activity, R.string.succeed);
    }
}
