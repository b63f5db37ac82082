/*
 * Positive-button handler for the screen orientation dialog. When the choice differs from the
 * starting one, it updates the label, stores the value as the lock window style, applies the
 * orientation at once and marks the change.
 */
package com.prisario.browser.activity;

import android.content.DialogInterface;

import com.prisario.browser.util.OrientationUtils;
import com.prisario.browser.util.SettingsManager;

import java.util.concurrent.atomic.AtomicInteger;

final class ScreenOrientationConfirmListener implements DialogInterface.OnClickListener {
    final ActivitySetting setting;
    final AtomicInteger selectedIndex;
    final int initialIndex;

    ScreenOrientationConfirmListener(ActivitySetting setting, AtomicInteger selectedIndex, int initialIndex) {
        this.setting = setting;
        this.selectedIndex = selectedIndex;
        this.initialIndex = initialIndex;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        d.dismiss();
        // An unchanged choice closes the dialog and does nothing else.
        if (selectedIndex.get() != initialIndex) {
            setting.screenOrientationText
                .setText(ActivitySetting.screenOrientationLabels[selectedIndex.get() % ActivitySetting.screenOrientationLabels.length]);
            SettingsManager.getInstance().setLockWindowStyle(selectedIndex.get());
            // Applies the orientation to the settings activity right away, besides saving it for
            // later.
            OrientationUtils.setOrientation(setting, selectedIndex.get());
            setting.markPreferenceChanged();
        }
    }
}
