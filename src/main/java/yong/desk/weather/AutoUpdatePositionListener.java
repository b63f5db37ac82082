package yong.desk.weather;

import yong.desk.weather.view.OnIndexSelectedListener;

final class AutoUpdatePositionListener implements OnIndexSelectedListener {
    final AutoUpdateActivity activity;
    
    AutoUpdatePositionListener(AutoUpdateActivity paramAutoUpdateActivity) {
        this.activity = paramAutoUpdateActivity;
    }
    
    /**
     * Passes the selected index to onIntervalSelected unchanged.
     */
    public final void onIndexSelected(int paramInt) {
        this.activity.onIntervalSelected(paramInt);
    }
}
