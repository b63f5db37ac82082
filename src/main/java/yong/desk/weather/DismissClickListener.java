/*
 * Click listener whose only effect is dismissing SetCityActivity's current alertDialog.
 */
package yong.desk.weather;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final SetCityActivity activity;
    
    DismissClickListener(SetCityActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(View view) {
        activity.alertDialog.dismiss();
    }
}
