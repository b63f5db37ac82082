/*
 * Handles the action button for dialogs opened from SetCityActivity: it clears shown, marks that
 * activity startedFromWidget, then dismisses; without that activity only the flag changes.
 */
package yong.desk.weather.view;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {		
	final TipRefreshHandler handler;

	DismissClickListener(TipRefreshHandler refreshhandler) {
		handler = refreshhandler;
	}

	@Override
	public final void onClick(View view) {
		handler.dialog.shown = false;
		if (handler.dialog.setCityActivity != null) {
			handler.dialog.setCityActivity.startedFromWidget = true;
			handler.dialog.dismiss();
		}
	}
}
