/*
 * Alert dialog around a 24-hour TimePicker from the time_picker_dialog layout, with its own OK and
 * Cancel buttons. OK goes through confirm, which reads the picker and gives hour and minute to the
 * OnTimeSetListener before the dialog closes; Cancel only closes it. The picker's time and 24-hour
 * mode go into the saved-state bundle and are read back from it, so they survive recreation.
 */
package yong.desk.weather.timepicker;

import secure.explorer.web.browser.R;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.lb.library.SdkUtil;

public final class TimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, TimePicker.OnTimeChangedListener {

    boolean is24Hour;
    int hour;
    int minute;
    private final TimePicker timePicker;
    private final OnTimeSetListener listener;

    public TimePickerDialog(Context context, OnTimeSetListener listener, int hour, int minute) {
        // Hands off to the private constructor; the byte argument only tells the two signatures
        // apart.
        this(context, listener, hour, minute, (byte) 0);
    }

    private TimePickerDialog(Context context, OnTimeSetListener listener, int hour, int minute, byte ignored) {
        super(context, 0);
        this.listener = listener;
        this.hour = hour;
        this.minute = minute;
        // The 24-hour view is fixed on here, and no public parameter changes it.
        this.is24Hour = true;
        View contentView = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.time_picker_dialog, null);
        // From API 21 on, the layout's legacy_view is hidden.
        if (SdkUtil.isAtLeast(21)) {
            contentView.findViewById(R.id.legacy_view).setVisibility(View.GONE);
        }
        this.setView(contentView);
        timePicker = (TimePicker) contentView.findViewById(R.id.time_picker);
        this.timePicker.setIs24HourView(this.is24Hour);
        // setCurrentHour takes 0 to 23, so the hour passed in should be in that range, e.g. 14 for
        // 2 PM.
        this.timePicker.setCurrentHour(this.hour);
        this.timePicker.setCurrentMinute(this.minute);
        this.timePicker.setOnTimeChangedListener(this);
        contentView.findViewById(R.id.cancel_button).setOnClickListener(new TimePickerCancelListener(this));
        contentView.findViewById(R.id.ok_button).setOnClickListener(new TimePickerOkListener(this));
    }

    final void confirm() {
        // With a null listener nothing is read and no time is reported.
        if (this.listener != null) {
            // Clearing focus first lets a value still being typed into the picker be taken in
            // before it is read.
            this.timePicker.clearFocus();
            this.listener.onTimeSet(this.timePicker.getCurrentHour(), this.timePicker.getCurrentMinute());
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A DialogInterface button routed here confirms the same way the OK view does.
        this.confirm();
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Missing keys read as 0 and false, so a bundle without them restores 00:00 in 12-hour
        // mode.
        int savedHour = bundle.getInt("hour");
        int savedMinute = bundle.getInt("minute");
        this.timePicker.setIs24HourView(bundle.getBoolean("is24hour"));
        this.timePicker.setCurrentHour(savedHour);
        this.timePicker.setCurrentMinute(savedMinute);
    }

    @Override
    public final Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        bundle.putInt("hour", this.timePicker.getCurrentHour());
        bundle.putInt("minute", this.timePicker.getCurrentMinute());
        bundle.putBoolean("is24hour", this.timePicker.is24HourView());
        return bundle;
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }

    @Override
    public final void onTimeChanged(TimePicker picker, int hourOfDay, int minuteOfHour) {
    }
}
