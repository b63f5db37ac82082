/*
 * Click listener that closes the SettingActivity it holds through AndroidUtil.end on any click.
 */
package yong.desk.weather;

import android.view.View;

import com.lb.library.AndroidUtil;

final class SettingBackListener implements View.OnClickListener {
    final SettingActivity settingActivity;
    
    SettingBackListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }
    
    public final void onClick(View view) {
        AndroidUtil.end(this.settingActivity);
    }
}
