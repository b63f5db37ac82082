/*
 * Shows and edits three weather units (temperature, wind speed and pressure), each stored in
 * SettingPreferences as an index into its label array. Tapping a row opens a single-choice dialog.
 * Confirming it saves the index and refreshes just that row through updateUnitViews with its key,
 * which also posts an event (300, 301 or 302) so listeners can react. At startup
 * updateUnitViews(null) loads all three rows without posting any event.
 */
package com.prisario.browser.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import bus.EventDispatcher;

import com.prisario.browser.activity.base.WebBaseActivity;

import dialog.DialogBuilder;

import event.Event;

import helper.BrowserUtils;

import java.util.concurrent.atomic.AtomicInteger;

import prefs.SettingPreferences;

import secure.explorer.web.browser.R;

import skin.SkinManager;

public class UnitSettingActivity extends WebBaseActivity implements View.OnClickListener {
    /**
     * A stored preference is an index into these arrays, so reordering them changes the meaning of
     * values already saved.
     */
    public static final String[] TEMPERATURE_UNITS = {"℃", "℉"};
    public static final String[] WIND_SPEED_UNITS = {"km/h", "miles/h", "m/s"};
    public static final String[] PRESSURE_UNITS = {"mbar", "atm", "kPa", "mmHg"};

    private Toolbar toolbar;
    /**
     * Cached stored indices, used to preselect the matching option when a dialog opens.
     */
    private int temperatureUnit, windSpeedUnit, pressureUnit;
    private TextView temperatureUnitView, windSpeedUnitView, pressureUnitView;

    /**
     * A null key refreshes all three rows silently, while a specific key refreshes only its row
     * and posts its event. The modulo keeps an out-of-range stored value on a valid label; a
     * stored pressure value of 5 shows index 5 % 4 = 1.
     */
    private void updateUnitViews(String key) {
        if (key == null || key.equals("temperature_unit")) {
            temperatureUnit = SettingPreferences.getInstance().getInt("temperature_unit", 0);
            temperatureUnitView.setText(TEMPERATURE_UNITS[temperatureUnit % TEMPERATURE_UNITS.length]);
            if (key != null) {
                EventDispatcher.getInstance().post(new Event(300));
            }
        }
        if (key == null || key.equals("wind_speed_unit")) {
            windSpeedUnit = SettingPreferences.getInstance().getInt("wind_speed_unit", 0);
            windSpeedUnitView.setText(WIND_SPEED_UNITS[windSpeedUnit % WIND_SPEED_UNITS.length]);
            if (key != null) {
                EventDispatcher.getInstance().post(new Event(301));
            }
        }
        if (key == null || key.equals("pressure_unit")) {
            pressureUnit = SettingPreferences.getInstance().getInt("pressure_unit", 0);
            pressureUnitView.setText(PRESSURE_UNITS[pressureUnit % PRESSURE_UNITS.length]);
            if (key != null) {
                EventDispatcher.getInstance().post(new Event(302));
            }
        }
    }

    /**
     * One inflated row is added per option in array order, so child index j in the container
     * equals option index j. The AtomicInteger is a mutable holder the anonymous listeners can
     * update, since they can only capture effectively final locals.
     */
    @SuppressLint("InflateParams")
    private void showUnitDialog(String key, int titleRes, String[] options, int defaultSelect) {
        DialogBuilder.Builder builder = BrowserUtils.createDialogBuilder(this);
        builder.title = getString(titleRes);
        final LinearLayout container = new LinearLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        container.setOrientation(LinearLayout.VERTICAL);
        final AtomicInteger selected = new AtomicInteger(defaultSelect);
        for (int i = 0; i < options.length; i++) {
            final View checkBox = getLayoutInflater().inflate(R.layout.item_check_box, null);
            SkinManager.getInstance().applySkin(checkBox);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the tapped row and unchecks all others, giving radio-button behaviour
                    // across separate checkboxes.
                    for (int j = 0; j < container.getChildCount(); j++) {
                        View child = container.getChildAt(j);
                        AppCompatCheckBox checkBox = child.findViewById(R.id.check_box);
                        if (child == v) {
                            checkBox.setChecked(true);
                            selected.set(j);
                        } else {
                            checkBox.setChecked(false);
                        }
                    }
                }
            });
            AppCompatCheckBox checkBox2 = checkBox.findViewById(R.id.check_box);
            // Uses the same modulo as updateUnitViews, so the preselected row matches the label
            // shown for an out-of-range stored value.
            checkBox2.setChecked(i == selected.get() % options.length);
            TextView textView = checkBox.findViewById(com.google.android.material.R.id.text);
            textView.setText(options[i]);
            container.addView(checkBox);
        }
        builder.contentView = container;
        builder.negativeText = getString(R.string.cancel);
        builder.positiveText = getString(R.string.confirm);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The index is saved only on confirm; cancelling leaves the preference and the row
                // as they were.
                SettingPreferences.getInstance().putInt(key, selected.get() % options.length);
                updateUnitViews(key);
            }
        };
        DialogBuilder.show(this, builder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weather_unit_setting;
    }

    @Override
    protected void initData() {
        super.initData();
        updateUnitViews(null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The label views found here are written by updateUnitViews(null) in initData, so they
        // must be set before that call.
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
        pressureUnitView = findViewById(R.id.air_pressure_unit);
    }

    /**
     * Each row opens its dialog with its own preference key, title, options and cached index.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.air_pressure) {
            showUnitDialog("pressure_unit", R.string.air_pressure, PRESSURE_UNITS, pressureUnit);
        } else if (id == R.id.temperature) {
            showUnitDialog("temperature_unit", R.string.temperature, TEMPERATURE_UNITS, temperatureUnit);
        } else if (id == R.id.wind_speed) {
            showUnitDialog("wind_speed_unit", R.string.wind_speed, WIND_SPEED_UNITS, windSpeedUnit);
        }
    }

    @Override
    public void onSkinChanged(int skinIndex) {

    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        SkinManager.getInstance().applyToolbar(toolbar);
    }
}
