/*
 * Gives a set of check boxes single-choice behaviour for the screen orientation dialog. A user tap
 * stores the tapped box's position in the shared index and unchecks every other box.
 */
package com.prisario.browser.activity;

import android.support.v7.widget.AppCompatCheckBox;
import android.widget.CompoundButton;

import java.util.concurrent.atomic.AtomicInteger;

final class ScreenOrientationCheckBoxGroupListener implements CompoundButton.OnCheckedChangeListener {
    final ActivitySetting setting;
    final int[] ids;
    final AtomicInteger selectedIndex;
    /**
     * boxes[i] must be the box whose id is ids[i].
     */
    final AppCompatCheckBox[] boxes;

    ScreenOrientationCheckBoxGroupListener(ActivitySetting setting, int[] ids, AtomicInteger selectedIndex, AppCompatCheckBox[] boxes) {
        this.setting = setting;
        this.ids = ids;
        this.selectedIndex = selectedIndex;
        this.boxes = boxes;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user taps count, so the setChecked calls below do not re-enter this logic.
        if (buttonView.isPressed()) {
            for (int i = 0; i < ids.length; i++) {
                if (buttonView.getId() == ids[i]) {
                    // The position in ids is the stored value. With ids {a, b, c}, tapping b
                    // stores 1.
                    selectedIndex.set(i);
                    buttonView.setChecked(true);
                } else if (boxes[i].isChecked()) {
                    boxes[i].setChecked(false);
                }
            }
        }
    }

}
