/*
 * Positive-button handler for the text size dialog. If the chosen index differs from the starting
 * one, it shows the new label, stores the index as the text size and marks the preferences as
 * changed.
 */
package com.prisario.browser.activity;

import android.content.DialogInterface;

import com.prisario.browser.util.SettingsManager;

import java.util.concurrent.atomic.AtomicInteger;

final class TextSizeConfirmListener implements DialogInterface.OnClickListener {
    final ActivitySetting setting;
    final AtomicInteger selectedIndex;
    final int initialIndex;

    TextSizeConfirmListener(ActivitySetting setting, AtomicInteger selectedIndex, int initialIndex) {
        this.setting = setting;
        this.selectedIndex = selectedIndex;
        this.initialIndex = initialIndex;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        d.dismiss();
        // Confirming without a change only dismisses the dialog.
        if (selectedIndex.get() != initialIndex) {
            // The modulo wraps the index into the label array. With 4 labels, index 5 shows label
            // 1.
            setting.textSizeText.setText(ActivitySetting.textSizeLabels[selectedIndex.get() % ActivitySetting.textSizeLabels.length]);
            SettingsManager.getInstance().setTextSize(selectedIndex.get());
            setting.markPreferenceChanged();
        }
    }

}
