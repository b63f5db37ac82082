/*
 * OK-button handler that runs confirm before dismiss, so the listener receives the chosen time
 * before the dialog closes.
 */
package yong.desk.weather.timepicker;

import android.view.View;

final class TimePickerOkListener implements View.OnClickListener {

    final TimePickerDialog dialog;

    TimePickerOkListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.confirm();
        this.dialog.dismiss();
    }
}
