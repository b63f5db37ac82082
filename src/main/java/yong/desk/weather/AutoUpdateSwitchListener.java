package yong.desk.weather;

import android.view.View;
import android.widget.CompoundButton;

final class AutoUpdateSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final AutoUpdateActivity activity;
    
    AutoUpdateSwitchListener(AutoUpdateActivity activity) {
        this.activity = activity;
    }
    
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user presses count, so programmatic check changes don't flip the flag.
        if (buttonView.isPressed()) {
            // The flag is toggled rather than copied from isChecked, so it must start in sync
            // with the switch. 0 is VISIBLE and 8 is GONE.
            this.activity.autoUpdateEnabled = (!this.activity.autoUpdateEnabled);
            this.activity.preference.setConfirm(this.activity.autoUpdateEnabled);
            if (this.activity.autoUpdateEnabled) {
                this.activity.intervalPanel.setVisibility(View.VISIBLE);
            } else {
                this.activity.intervalPanel.setVisibility(View.GONE);
            }
        }
    }
}
