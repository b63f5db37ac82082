/*
 * Lets the user turn quick page flipping on or off and pick one of three flip modes. Both choices
 * are stored through DarkModeManager under "prisario_quick_page_flip_enable" and
 * "prisario_quick_page_flip_index". initData reads the stored values, falling back to
 * ConfigManager's config, then wires the switch and the three mode rows and calls
 * updateFlipVisibility. The switch listener and the row click handler change the shared fields
 * flipEnabled and flipIndex, save them, and re-run the same view refresh, so the highlighted row
 * follows flipIndex.
 */
package com.prisario.browser.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.prisario.browser.activity.base.WebBaseActivity;

import c2.StatusBarUtil;

import s2.SkinManager;

import secure.explorer.web.browser.R;

import w2.ConfigManager;

import x2.DarkModeManager;

public class QuickFlipSettingActivity extends WebBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The array order lines up with the flipIndex values used below: position 1 for volume, 2 for
     * left and 3 for right.
     */
    public static final int[] flipModeLabels = new int[]{
            R.string.setting_quick_close,
            R.string.setting_quick_volume,
            R.string.setting_quick_left,
            R.string.setting_quick_right};
    private Toolbar toolbar;
    private TextView titleView;
    private SwitchCompat flipSwitch;
    private View selectModeLayout;
    /**
     * Mirrors the stored enable flag and decides whether the mode selection block is shown.
     */
    private boolean flipEnabled;
    /**
     * The stored mode. Values 2 and 3 select the left and right rows; any other value is drawn as
     * the volume row.
     */
    private int flipIndex;
    private ViewGroup volumeLayout;
    private ViewGroup leftLayout;
    private ViewGroup rightLayout;

    /**
     * Tints only the direct children of a mode row. Image children get the color as an SRC_IN
     * filter, which paints the color over the icon's shape. Text children get it as their text
     * color, and other views are left alone. primary picks the skin's highlight color for the
     * selected row, otherwise the normal color.
     */
    private void applyTintToGroup(ViewGroup group, boolean primary) {
        int color;
        if (primary) {
            color = SkinManager.getInstance().getHighlightColor();
        } else {
            color = SkinManager.getInstance().getNormalColor();
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    // 1: volume keys, 2: left side, 3: right side; any other value falls back to volume keys
    private void updateFlipModeViews() {
        if (flipIndex == 2) {
            applyTintToGroup(volumeLayout, false);
            applyTintToGroup(leftLayout, true);
            applyTintToGroup(rightLayout, false);
        } else if (flipIndex == 3) {
            applyTintToGroup(volumeLayout, false);
            applyTintToGroup(leftLayout, false);
            applyTintToGroup(rightLayout, true);
        } else {
            applyTintToGroup(volumeLayout, true);
            applyTintToGroup(leftLayout, false);
            applyTintToGroup(rightLayout, false);
            // A stored 0 is rewritten to 1 and saved the first time the rows are drawn. Other
            // values outside 1 to 3 are drawn as volume but kept as stored.
            if (flipIndex == 0) {
                flipIndex = 1;
                DarkModeManager.getInstance().putInt("prisario_quick_page_flip_index", flipIndex);
            }
        }
    }

    /**
     * Rows are tinted only while flipping is enabled. When it is disabled the block is hidden and
     * flipIndex is not normalized.
     */
    private void updateFlipVisibility() {
        if (flipEnabled) {
            selectModeLayout.setVisibility(View.VISIBLE);
            updateFlipModeViews();
        } else {
            selectModeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_flip_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarUtil.setTransparent(true);
        // A stored preference wins; the config values apply only when nothing has been stored yet.
        flipEnabled = DarkModeManager.getInstance().getBoolean("prisario_quick_page_flip_enable", ConfigManager.getInstance().getConfig().quickFlipEnabled);
        flipIndex = DarkModeManager.getInstance().getInt("prisario_quick_page_flip_index", ConfigManager.getInstance().getConfig().quickFlipIndex);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        flipSwitch = findViewById(R.id.quick_flip_switch);
        // Set before the listener is attached, so showing the initial state does not reach
        // onCheckedChanged.
        flipSwitch.setChecked(flipEnabled);
        flipSwitch.setOnCheckedChangeListener(this);

        selectModeLayout = findViewById(R.id.quick_flip_select_mode_layout);
        volumeLayout = findViewById(R.id.quick_volume_layout);
        volumeLayout.setOnClickListener(this);
        leftLayout = findViewById(R.id.quick_left_layout);
        leftLayout.setOnClickListener(this);
        rightLayout = findViewById(R.id.quick_right_layout);
        rightLayout.setOnClickListener(this);
        // Must come after all the finds above, because it may tint the three row layouts.
        updateFlipVisibility();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed lets through only changes made by touching the switch, so programmatic
        // setChecked calls never write the preference.
        if (buttonView.isPressed()) {
            if (buttonView.getId() == R.id.quick_flip_switch) {
                flipEnabled = isChecked;
                DarkModeManager.getInstance().putBoolean("prisario_quick_page_flip_enable", flipEnabled);
                updateFlipVisibility();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_volume_layout: {
                flipIndex = 1;
            }
            break;
            case R.id.quick_left_layout: {
                flipIndex = 2;
            }
            break;
            case R.id.quick_right_layout: {
                flipIndex = 3;
            }
            break;
        }
        // Runs after the switch for every click. Only the three rows register this listener, so
        // the saved value is 1, 2 or 3.
        DarkModeManager.getInstance().putInt("prisario_quick_page_flip_index", flipIndex);
        updateFlipModeViews();
    }

    @Override
    public int getStatusBarColor() {
        // The status bar color depends only on whether the current skin is dark.
        return SkinManager.getInstance().isDarkSkin() ? 0xee111111 : 0xfff3f3f3;
    }

    @Override
    public void applyTheme() {
        // Base theming runs first, then the toolbar and the title text are recolored for the
        // current skin.
        super.applyTheme();
        SkinManager.getInstance().tintToolbar(toolbar);
        titleView.setTextColor(SkinManager.getInstance().getTitleColor());
    }
}
