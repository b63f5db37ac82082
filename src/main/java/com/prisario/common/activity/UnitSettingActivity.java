/*
 * Shows the current temperature, wind speed and air pressure units and lets the user change each
 * one through a single-choice dialog. Each unit is stored in Preferences as an index into one of
 * the three label arrays, under temperature_unit, wind_speed_unit or pressure_unit. onLoadData
 * reads all three. A tap on a row opens showUnitPicker with that row's key and current index.
 * Confirming writes the new index and calls updateUnitText for that key, which also posts a
 * UnitEvent.
 */
package com.prisario.common.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import event.UnitEvent;

import com.prisario.common.activity.base.WebBaseActivity;

import prefs.Preferences;

import ui.DialogFactory;

import theme.ThemeManager;

import dialog.DialogUtils;

import bus.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import secure.explorer.web.browser.R;

public class UnitSettingActivity extends WebBaseActivity implements View.OnClickListener {

    /**
     * Display labels indexed by the stored preference value. Preferences keep positions, not
     * labels, so reordering an array changes what existing settings show.
     */
    public static final String[] TEMPERATURE_UNITS = {"\u2103", "\u2109"};
    public static final String[] WIND_SPEED_UNITS = {"km/h", "miles/h", "m/s"};
    public static final String[] PRESSURE_UNITS = {"mbar", "atm", "kPa", "mmHg"};
    private TextView temperatureUnitView;
    private TextView windSpeedUnitView;
    private TextView airPressureUnitView;
    /**
     * Last indices read from Preferences, passed to the picker as its initial choice.
     */
    private int temperatureUnit, windSpeedUnit, pressureUnit;
    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weather_unit_setting;
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        // A null key refreshes all three rows without posting any event.
        updateUnitText(null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.temperature).setOnClickListener(this);
        findViewById(R.id.wind_speed).setOnClickListener(this);
        findViewById(R.id.air_pressure).setOnClickListener(this);
        temperatureUnitView = findViewById(R.id.temperature_unit);
        windSpeedUnitView = findViewById(R.id.wind_speed_unit);
        airPressureUnitView = findViewById(R.id.air_pressure_unit);
    }

    @Override
    public void onUpdateToolbar() {
        super.onUpdateToolbar();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
    }

    @Override
    public void onStatusBarHeightChanged(int topOffset) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.temperature) {
            showUnitPicker("temperature_unit", R.string.temperature, TEMPERATURE_UNITS, temperatureUnit);
        } else if (id == R.id.wind_speed) {
            showUnitPicker("wind_speed_unit", R.string.wind_speed, WIND_SPEED_UNITS, windSpeedUnit);
        } else if (id == R.id.air_pressure) {
            showUnitPicker("pressure_unit", R.string.air_pressure, PRESSURE_UNITS, pressureUnit);
        }
    }

    @SuppressLint("InflateParams")
    private void showUnitPicker(final String key, int unitRes, final String[] unitValue, int selectedIndex) {
        DialogUtils.DialogParams builder = DialogFactory.createParams(UnitSettingActivity.this);
        builder.title = getString(unitRes);
        LinearLayout container = new LinearLayout(UnitSettingActivity.this);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        // The AtomicInteger serves as a mutable holder that both the row listeners and the confirm
        // listener can capture and update.
        final AtomicInteger selectPosition = new AtomicInteger(selectedIndex);
        for (int i = 0; i < unitValue.length; i++) {
            View inflate = getLayoutInflater().inflate(R.layout.item_check_box, null);
            ThemeManager.getInstance().applyViewTheme(inflate);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row index j equals label index, since rows are added in array order and the
                    // container holds nothing else.
                    for (int j = 0; j < container.getChildCount(); j++) {
                        View child = container.getChildAt(j);
                        AppCompatCheckBox appCompatCheckBox = child.findViewById(R.id.check_box);
                        if (child == v) {
                            appCompatCheckBox.setChecked(true);
                            selectPosition.set(j);
                        } else {
                            appCompatCheckBox.setChecked(false);
                        }
                    }
                }
            });
            AppCompatCheckBox appCompatCheckBox = inflate.findViewById(R.id.check_box);
            // The modulo maps an out-of-range stored index onto a row: a stored 5 with four
            // pressure labels checks row 1.
            appCompatCheckBox.setChecked(i == selectPosition.get() % unitValue.length);
            TextView textView = inflate.findViewById(com.google.android.material.R.id.text);
            textView.setText(unitValue[i]);
            container.addView(inflate);
        }
        builder.contentView = container;
        builder.negativeText = getString(R.string.cancel);
        builder.positiveText = getString(R.string.confirm);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The saved value is the checked row, reduced by the same modulo.
                Preferences.getInstance().putInt(key, selectPosition.get() % unitValue.length);
                updateUnitText(key);

            }
        };
        DialogUtils.show(UnitSettingActivity.this, builder);
    }


    /**
     * For each matching key, re-reads the index and shows its label with the same modulo wrap.
     * When a specific key is given, it posts UnitEvent 300, 301 or 302 for temperature, wind speed
     * or pressure respectively, so listeners hear only about the unit that changed.
     */
    private void updateUnitText(String key) {
        if (key == null || key.equals("temperature_unit")) {
            temperatureUnit = Preferences.getInstance().getInt("temperature_unit", 0);
            temperatureUnitView.setText(TEMPERATURE_UNITS[temperatureUnit % TEMPERATURE_UNITS.length]);
            if (key != null) {
                EventBus.getInstance().post(new UnitEvent(300));
            }
        }
        if (key == null || key.equals("wind_speed_unit")) {
            windSpeedUnit = Preferences.getInstance().getInt("wind_speed_unit", 0);
            windSpeedUnitView.setText(WIND_SPEED_UNITS[windSpeedUnit % WIND_SPEED_UNITS.length]);
            if (key != null) {
                EventBus.getInstance().post(new UnitEvent(301));
            }
        }
        if (key == null || key.equals("pressure_unit")) {
            pressureUnit = Preferences.getInstance().getInt("pressure_unit", 0);
            airPressureUnitView.setText(PRESSURE_UNITS[pressureUnit % PRESSURE_UNITS.length]);
            if (key != null) {
                EventBus.getInstance().post(new UnitEvent(302));
            }
        }
    }
}
