package yong.desk.weather;

import android.support.v7.widget.gw;
import android.view.MenuItem;

import com.lb.library.AndroidUtil;

final class SettingsMenuListener implements gw {

    final MainActivity activity;

    SettingsMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens SettingActivity after access$000 and always returns false.
     */
    @Override
    public final boolean a(MenuItem item) {
        MainActivity.access$000(this.activity);
        AndroidUtil.start(this.activity, SettingActivity.class);
        return false;
    }
}
