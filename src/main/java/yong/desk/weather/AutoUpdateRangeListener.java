/*
 * Stores a picked hour and minute in the activity's hour and minute fields, then calls
 * showPickedTime, which runs after the fields are set so it can show the new time.
 */
package yong.desk.weather;

import yong.desk.weather.timepicker.OnTimeSetListener;

final class AutoUpdateRangeListener implements OnTimeSetListener {
    final AutoUpdateActivity activity;
    
    AutoUpdateRangeListener(AutoUpdateActivity activity) {
        this.activity = activity;
    }
    
    public final void onTimeSet(int hour, int minute) {
        activity.hour = hour;
        activity.minute = minute;
        AutoUpdateActivity.showPickedTime(activity);
    }
}
