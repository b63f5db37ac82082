/*
 * Settings screen that turns notifications on or off and chooses their type, stored as 0 for
 * weather and 1 for search. Both values live in PreferenceManager and are read back in initViews
 * to set up the switch, the type section and the type indicators. Every change a user makes posts
 * Event(102) on the event bus.
 */
package com.prisario.browser.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import bus.EventBus;

import com.prisario.browser.activity.base.WebBaseActivity;

import helper.PreferenceManager;

import event.Event;

import secure.explorer.web.browser.R;

import system.StatusBarUtil;
import skin.SkinManager;

public class NotificationActivity extends WebBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Toolbar toolbar;
    private ViewGroup typeLayout;
    private AppCompatImageView weatherIndicator;
    private AppCompatImageView searchIndicator;

    private void notifySettingChanged() {
        EventBus.getDefault().post(new Event(102));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notification;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setLightStatusBar(true);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.notification_weather).setOnClickListener(this);
        findViewById(R.id.notification_search).setOnClickListener(this);
        SwitchCompat switchCompat = findViewById(R.id.notification_on_off);
        switchCompat.setOnCheckedChangeListener(this);
        typeLayout = findViewById(R.id.notification_type_layout);
        weatherIndicator = findViewById(R.id.notification_weather_indicator);
        searchIndicator = findViewById(R.id.notification_search_indicator);

        // Notifications default to off, so the type choices stay hidden until the switch has been
        // turned on.
        boolean notificationOnOff = PreferenceManager.getInstance().getBoolean("prisario_notification_on_off", false);
        switchCompat.setChecked(notificationOnOff);
        typeLayout.setVisibility(notificationOnOff ? View.VISIBLE : View.GONE);
        // 0 = weather, any other value = search
        int type = PreferenceManager.getInstance().getInt("prisario_notification_type", 0);
        weatherIndicator.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        searchIndicator.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The isPressed check ignores the programmatic setChecked made in initViews, so only a
        // user tap saves the flag and posts the event.
        if (buttonView.isPressed() && buttonView.getId() == R.id.notification_on_off) {
            PreferenceManager.getInstance().putBoolean("prisario_notification_on_off", isChecked);
            typeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            notifySettingChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A click on any view other than the two type rows returns before saving anything or
        // posting the event.
        if (viewId != R.id.notification_search) {
            if (viewId != R.id.notification_weather) {
                return;
            }
            PreferenceManager.getInstance().putInt("prisario_notification_type", 0);
            weatherIndicator.setVisibility(View.VISIBLE);
            searchIndicator.setVisibility(View.GONE);
        } else {
            PreferenceManager.getInstance().putInt("prisario_notification_type", 1);
            weatherIndicator.setVisibility(View.GONE);
            searchIndicator.setVisibility(View.VISIBLE);
        }
        notifySettingChanged();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        SkinManager.getInstance().applyToolbarSkin(toolbar);
    }
}
