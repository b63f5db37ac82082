/*
 * Cancel-button handler that closes its TimePickerDialog without calling confirm, so no time
 * reaches the listener.
 */
package yong.desk.weather.timepicker;

import android.view.View;

final class TimePickerCancelListener implements View.OnClickListener {

    final TimePickerDialog dialog;

    TimePickerCancelListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
