package yong.desk.weather;

import android.view.View;

import com.lb.library.AndroidUtil;

final class SettingBackListener implements View.OnClickListener {
    final SettingActivity settingActivity;
    
    SettingBackListener(SettingActivity paramSettingActivity) {
        this.settingActivity = paramSettingActivity;
    }
    
    /**
     * The back button ends the settings screen through AndroidUtil.end.
     */
    public final void onClick(View paramView) {
        AndroidUtil.end(this.settingActivity);
    }
}
