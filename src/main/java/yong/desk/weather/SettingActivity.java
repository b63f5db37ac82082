/*
 * Settings screen with two switches, one for the weather notification and one for the Fahrenheit
 * unit, plus an hour-picker dialog. onCreate loads the stored values into fields and switches and
 * clears the change flag. onCheckedChanged writes a user toggle back to WeatherSettings. A unit
 * toggle also sets the change flag that MainActivity.onStart checks before rebuilding its pages,
 * and starts an async weather update. onResume shows whether auto update is confirmed.
 */
package yong.desk.weather;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.voilet.ui.wheel.ArrayWheelAdapter;
import cn.voilet.ui.wheel.WheelView;

import com.lb.library.AndroidUtil;
import com.weather.WeatherCityManager;
import com.weather.WeatherSettings;

import secure.explorer.web.browser.R;
import yong.desk.weather.location.SwitchStyler;
import yong.desk.weather.location.WeatherManager;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    WheelView hourWheel;
    WeatherSettings settings;
    private SwitchCompat autoUpdateSwitch;
    private SwitchCompat widgetSwitch;
    private TextView statusText;
    /**
     * The wheel index is the hour minus one, e.g. a stored 12 selects index 11 ("12").
     */
    private String[] hourLabels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
            "16", "17", "18", "19", "20", "21", "22", "23"};
    private boolean autoUpdate = true;
    private boolean widgetEnabled = false;
    /**
     * Default 12 until onCreate loads the stored update interval.
     */
    private int updateHour = 12;
    private Dialog wheelDialog;

    public void handleClick(View v) {
        // Only the auto-update row is handled; other views are ignored.
        if (v.getId() == R.id.auto_update_item) {
            AndroidUtil.start(this, AutoUpdateActivity.class);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked in onCreate also fires this listener, but the switch is not pressed then, so
        // only user touches write settings.
        if (buttonView.isPressed()) {
            if (buttonView.getId() == R.id.widget_switch) {
                // The new state is toggled from the field rather than read from isChecked.
                widgetEnabled = !widgetEnabled;
                settings.setFahrenheit(widgetEnabled);
                // MainActivity.onStart sees this flag through isChange and rebuilds its pages.
                settings.setChange(true);
                WeatherManager.getInstance();
                WeatherManager.updateWeatherAsync(this);
            } else {
                // Any switch other than the widget switch lands here, i.e. the auto-update switch.
                autoUpdate = !autoUpdate;
                settings.setHaveNotifyWeather(autoUpdate);
                if (autoUpdate) {
                    WeatherCityManager manager = WeatherCityManager.getInstance(this);
                    manager.showNotification();
                } else {
                    WeatherCityManager manager = WeatherCityManager.getInstance(this);
                    manager.cancelNotification();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_activity_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.setting_toolbar);
        toolbar.setNavigationOnClickListener(new SettingBackListener(this));

        autoUpdateSwitch = (SwitchCompat) findViewById(R.id.auto_update_switch);
        SwitchStyler.tintSwitch(autoUpdateSwitch, this);
        autoUpdateSwitch.setOnCheckedChangeListener(this);
        statusText = (TextView) findViewById(R.id.status_text);

        settings = new WeatherSettings(this);
        autoUpdate = WeatherSettings.isHaveNotifyWeather();
        updateHour = WeatherSettings.getUpdateInterval();
        widgetSwitch = (SwitchCompat) findViewById(R.id.widget_switch);
        SwitchStyler.tintSwitch(widgetSwitch, this);
        widgetSwitch.setOnCheckedChangeListener(this);
        widgetEnabled = WeatherSettings.isFahrenheit();

        // The flag is cleared on entry, so only a unit toggle made during this visit sets it.
        settings.setChange(false);

        autoUpdateSwitch.setChecked(autoUpdate);
        widgetSwitch.setChecked(widgetEnabled);

        applyTopInset();
    }

    /**
     * Builds the hour-picker dialog each time it is requested, with the wheel set to updateHour
     * minus one. The positive button is handled by RangeSelectListener, and the neutral button by
     * NoOpDialogListener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_wheel, null);
        hourWheel = (WheelView) view.findViewById(R.id.wheel_view);
        hourWheel.a(new ArrayWheelAdapter(hourLabels));
        hourWheel.c();
        hourWheel.a(updateHour - 1);
        hourWheel.a();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(view);
        alertDialog.setTitle(R.string.hour_picker_title);
        alertDialog.setNeutralButton(R.string.cancel, new NoOpDialogListener(this));
        alertDialog.setPositiveButton(R.string.ok, new RangeSelectListener(this));
        wheelDialog = alertDialog.create();
        return wheelDialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status is read again on every resume, so coming back from AutoUpdateActivity shows
        // the current value.
        boolean confirm = WeatherSettings.isConfirm();
        if (confirm) {
            statusText.setTextColor(getResources().getColor(R.color.color_on));
            statusText.setText(getResources().getString(R.string.auto_update_on));
        } else {
            statusText.setTextColor(getResources().getColor(R.color.color_off));
            statusText.setText(getResources().getString(R.string.auto_update_off));
        }
    }
}
