/*
 * Dialog click listener for SettingActivity with an empty onClick, so a click adds nothing beyond
 * what the dialog itself does.
 */
package yong.desk.weather;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;
    
    NoOpDialogListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
    }
}
