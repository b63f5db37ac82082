/*
 * Handles each timer tick on the handler's thread after detaching any LocationTracker listener. A
 * tick that finds the action button GONE reveals it and attaches a click listener that matches the
 * owning activity; for SetCityActivity dialogs it also shows the hint. A tick that finds the
 * button visible dismisses the dialog. Before that, a still-shown SetCityActivity dialog asks its
 * activity to show the location dialog unless the activity is finishing.
 */
package yong.desk.weather.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import secure.explorer.web.browser.R;
import yong.desk.weather.location.LocationTracker;

final class TipRefreshHandler extends Handler {
    final CityTipDialog dialog;

    TipRefreshHandler(CityTipDialog citytipdialog) {
        dialog = citytipdialog;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
		LocationTracker.getInstance().setListener(null);
		if (dialog.findViewById(R.id.action_button).getVisibility() == View.GONE) {
			dialog.findViewById(R.id.action_button).setVisibility(View.VISIBLE);
			if (dialog.cityListActivity == null) {
				dialog.findViewById(R.id.action_hint).setVisibility(View.VISIBLE);
				dialog.findViewById(R.id.action_button).setOnClickListener(new DismissClickListener(this));
			} else {
				dialog.findViewById(R.id.action_button).setOnClickListener(new ConfirmClickListener(this));
			}
		} else {
			if (dialog.setCityActivity != null && dialog.shown) {
				dialog.setCityActivity.startedFromWidget = true;
				dialog.shown = false;
				if (!dialog.setCityActivity.isFinishing()) dialog.setCityActivity.showLocationDialog();
			}
			dialog.dismiss();
		}		
    }
}
