/*
 * Toolbar menu handler for MainActivity: on a click of any menu item it runs the ad hook and opens
 * the settings screen, without checking which item was clicked.
 */
package yong.desk.weather;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lb.library.AndroidUtil;

final class SettingsMenuListener implements Toolbar.OnMenuItemClickListener {

    final MainActivity activity;

    SettingsMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens SettingActivity after the "other" ad check and always returns false.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        AdHelper.showOtherAd(this.activity);
        AndroidUtil.start(this.activity, SettingActivity.class);
        return false;
    }
}
