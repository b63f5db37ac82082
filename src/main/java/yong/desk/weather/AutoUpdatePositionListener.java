/*
 * Forwards the index chosen in an OnIndexSelectedListener source to
 * AutoUpdateActivity.onIntervalSelected, with no logic of its own.
 */
package yong.desk.weather;

import yong.desk.weather.view.OnIndexSelectedListener;

final class AutoUpdatePositionListener implements OnIndexSelectedListener {
    final AutoUpdateActivity activity;
    
    AutoUpdatePositionListener(AutoUpdateActivity activity) {
        this.activity = activity;
    }
    
    public final void onIndexSelected(int index) {
        this.activity.onIntervalSelected(index);
    }
}
