package yong.desk.weather;

import android.view.View;

import com.lb.library.AndroidUtil;

final class AutoUpdateBackListener implements View.OnClickListener {
    final AutoUpdateActivity activity;
    
    AutoUpdateBackListener(AutoUpdateActivity paramAutoUpdateActivity) {
        this.activity = paramAutoUpdateActivity;
    }
    
    /**
     * The back button ends the auto-update screen through AndroidUtil.end.
     */
    public final void onClick(View paramView) {
        AndroidUtil.end(this.activity);
    }
}
