/*
 * Dialog button listener that closes SetCityActivity's alertDialog, sets startedFromWidget to true
 * and shows the manual-input text in the current-city view.
 */
package yong.desk.weather;

import android.view.View;

import secure.explorer.web.browser.R;
final class ManualInputListener implements View.OnClickListener {
    final SetCityActivity activity;
    
    ManualInputListener(SetCityActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(View view) {
        activity.alertDialog.dismiss();
        activity.startedFromWidget = true;
        activity.currentCityView.setText(activity.getString(R.string.manual_input));
    }
}
