package yong.desk.weather;

import android.content.DialogInterface;
import android.widget.TextView;

import com.desk.weather.res.IdRes;
import com.desk.weather.res.StringIds;

final class RangeSelectListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;
    
    RangeSelectListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The wheel index is zero-based, so item 0 means 1 hour and item 5 stores and shows 6. The
        // button argument is overwritten.
        paramInt = activity.hourWheel.getCurrentItem() + 1;
        ((TextView) activity.findViewById(IdRes.updateIntervalText)).setText(paramInt + " " + activity.getResources().getString(StringIds.hourUnit));
        activity.settings.setUpdateInterval(paramInt);
    }
}
