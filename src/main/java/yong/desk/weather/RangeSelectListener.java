/*
 * Dialog click handler for SettingActivity's hour wheel. It turns the zero-based wheel item into
 * hours (item 0 gives 1, item 5 gives 6), shows that number with the hour unit text, and saves it
 * through setUpdateInterval.
 */
package yong.desk.weather;

import android.content.DialogInterface;
import android.widget.TextView;

import secure.explorer.web.browser.R;
final class RangeSelectListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;
    
    RangeSelectListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(DialogInterface dialog, int paramInt) {
        paramInt = activity.hourWheel.getCurrentItem() + 1;
        ((TextView) activity.findViewById(R.id.update_interval_text)).setText(paramInt + " " + activity.getResources().getString(R.string.hour_unit));
        activity.settings.setUpdateInterval(paramInt);
    }
}
