/*
 * Positive-button handler for the quick page flip dialog. It saves a new choice only when it
 * differs from the choice the dialog opened with: it updates the label, stores the click scroll
 * type and marks the change.
 */
package com.prisario.browser.activity;

import android.content.DialogInterface;

import com.prisario.browser.util.SettingsManager;

import java.util.concurrent.atomic.AtomicInteger;

final class QuickPageFlipConfirmListener implements DialogInterface.OnClickListener {
    final ActivitySetting setting;
    final AtomicInteger selectedIndex;
    final int initialIndex;

    QuickPageFlipConfirmListener(ActivitySetting setting, AtomicInteger selectedIndex, int initialIndex) {
        this.setting = setting;
        this.selectedIndex = selectedIndex;
        this.initialIndex = initialIndex;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        d.dismiss();
        // Confirming an unchanged choice only closes the dialog.
        if (selectedIndex.get() != initialIndex) {
            // The modulo keeps the label lookup inside the array. With 3 labels, index 4 shows
            // label 1.
            setting.quickPageFlipText.setText(ActivitySetting.quickPageFlipLabels[selectedIndex.get() % ActivitySetting.quickPageFlipLabels.length]);
            SettingsManager.getInstance().setClickScrollType(selectedIndex.get());
            setting.markPreferenceChanged();
        }
    }

}
