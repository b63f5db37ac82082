/*
 * Runs on the Timer's thread and only posts an empty message, so refreshHandler touches the
 * dialog's views instead.
 */
package yong.desk.weather.view;

import java.util.TimerTask;

final class TipRefreshTask extends TimerTask {
    final CityTipDialog dialog;

    TipRefreshTask(CityTipDialog citytipdialog) {
        dialog = citytipdialog;
    }

    @Override
    public final void run() {
        dialog.refreshHandler.sendEmptyMessage(0);
    }
}
