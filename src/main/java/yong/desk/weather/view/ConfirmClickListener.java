/*
 * Handles the action button for dialogs opened from a CityListActivity: it clears the shown flag,
 * then dismisses only when that activity is set.
 */
package yong.desk.weather.view;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final TipRefreshHandler handler;

    ConfirmClickListener(TipRefreshHandler refreshhandler) {
        handler = refreshhandler;
    }

    @Override
    public final void onClick(View view) {
        handler.dialog.shown = false;
        if (handler.dialog.cityListActivity != null) {
            handler.dialog.dismiss();
        }
    }
}
