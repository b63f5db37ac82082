/*
 * Click listener that closes the AutoUpdateActivity it holds through AndroidUtil.end on any click.
 */
package yong.desk.weather;

import android.view.View;

import com.lb.library.AndroidUtil;

final class AutoUpdateBackListener implements View.OnClickListener {
    final AutoUpdateActivity activity;
    
    AutoUpdateBackListener(AutoUpdateActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(View view) {
        AndroidUtil.end(this.activity);
    }
}
