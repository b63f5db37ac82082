/*
 * Settings screen for automatic weather updates: an enable switch shows or hides the options
 * panel, an interval is picked from a dialog, and start and end times come from a time picker.
 * Start and end share the hour, minute and pickTarget fields. A click on either item loads the
 * stored time into hour and minute, opens the picker and sets pickTarget, so that showPickedTime
 * later writes the result to the matching view and setting. onIntervalSelected relies on the
 * dialog opened by AutoUpdatClick.
 */
package yong.desk.weather;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weather.TimeFormat;
import com.weather.WeatherSettings;

import yong.desk.weather.location.SwitchStyler;
import secure.explorer.web.browser.R;
import yong.desk.weather.timepicker.OnTimeSetListener;
import yong.desk.weather.timepicker.TimePickerDialog;
import yong.desk.weather.view.IntervalView;

public class AutoUpdateActivity extends BaseActivity
{
  WeatherSettings preference;
  
  private AlertDialog intervalDialog;
  
  private TextView titleView;
  TextView startTimeView;
  TextView endTimeView;
  
  int pickTarget;
  
  LinearLayout intervalPanel;
  private SwitchCompat enableSwitch;
  
  boolean autoUpdateEnabled;
  
  private OnTimeSetListener timeListener = new AutoUpdateRangeListener(this);
  
  int hour;
  int minute;
  
  static String twoDigits(int n)
  {
    // Pads values below ten: 7 becomes "07", while 12 stays "12".
    return n >= 10 ? String.valueOf(n) : "0" + String.valueOf(n);
  }
  
  private void showTimePicker()
  {
    new TimePickerDialog(this, this.timeListener, this.hour, this.minute).show();
  }
  
  // Writes the picked hour and minute to the start or end time, depending on pickTarget
  static void showPickedTime(AutoUpdateActivity activity)
  {
    // Hour 8 and minute 5 give "08:05", which is shown and saved.
    String time = twoDigits(activity.hour) + ":" + twoDigits(activity.minute);
    // pickTarget 0 means the start time; any other value is treated as the end time.
    if (activity.pickTarget == 0)
    {
      activity.startTimeView.setText(time);
      activity.preference.setStartTime(time);
    }
    else
    {
      activity.endTimeView.setText(time);
      activity.preference.setEndTime(time);
    }
  }
  
  public void AutoUpdatClick(View v)
  {
    if (v.getId() == R.id.interval_item)
    {
      View localView = LayoutInflater.from(this).inflate(R.layout.dialog_interval, null);
      ((IntervalView)localView.findViewById(R.id.interval_view)).setListener(new AutoUpdatePositionListener(this));
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
      localBuilder.setView(localView);
      this.intervalDialog = localBuilder.create();
      this.intervalDialog.setCancelable(true);
      this.intervalDialog.show();
    }
    else if (v.getId() == R.id.start_time_item)
    {
      // Fields 0 and 1 of the stored start time become the picker's first hour and minute.
      hour = TimeFormat.parseField(WeatherSettings.getStartTime(), 0);
      minute = TimeFormat.parseField(WeatherSettings.getStartTime(), 1);
      showTimePicker();
      // show does not block, so pickTarget is set before the user can pick a time.
      pickTarget = 0;
    }
    else if (v.getId() == R.id.end_time_item)
    {
      hour = TimeFormat.parseField(WeatherSettings.getEndTime(), 0);
      minute = TimeFormat.parseField(WeatherSettings.getEndTime(), 1);
      showTimePicker();
      pickTarget = 1;
    }
  }
  
  public final void onIntervalSelected(int interval)
  {
    // Dismisses the dialog from AutoUpdatClick, then shows and stores the chosen interval.
    this.intervalDialog.dismiss();
    this.titleView.setText(interval + getResources().getString(R.string.interval_unit));
    this.preference.setUpdateInterval(interval);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_auto_update);
    Toolbar localToolbar = (Toolbar)findViewById(R.id.auto_update_toolbar);
    localToolbar.setNavigationOnClickListener(new AutoUpdateBackListener(this));
    this.preference = new WeatherSettings(this);
    // The stored enabled flag sets both the panel visibility and the switch's first state.
    this.autoUpdateEnabled = WeatherSettings.isConfirm();
    this.titleView = ((TextView)findViewById(R.id.interval_text));
    this.startTimeView = ((TextView)findViewById(R.id.start_time_text));
    this.endTimeView = ((TextView)findViewById(R.id.end_time_text));
    this.intervalPanel = ((LinearLayout)findViewById(R.id.auto_update_options));
    this.enableSwitch = ((SwitchCompat)findViewById(R.id.auto_update_switch));
    SwitchStyler.tintSwitch(this.enableSwitch, this);
    this.enableSwitch.setOnCheckedChangeListener(new AutoUpdateSwitchListener(this));
    this.titleView.setText(WeatherSettings.getUpdateInterval() + " " + 
				getResources().getString(R.string.interval_unit));
    this.startTimeView.setText(WeatherSettings.getStartTime());
    this.endTimeView.setText(WeatherSettings.getEndTime());
    if (this.autoUpdateEnabled) {
      this.intervalPanel.setVisibility(View.VISIBLE);
    } else {
      this.intervalPanel.setVisibility(View.GONE);
    }
    // The switch listener is already attached, so checking the switch here fires it when the
    // stored flag is true.
    this.enableSwitch.setChecked(this.autoUpdateEnabled);
    // Runs after setContentView because it looks up the status bar spacer in the content view.
    applyTopInset();
  }
}
