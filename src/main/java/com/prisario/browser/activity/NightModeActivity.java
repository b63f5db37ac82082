/*
 * Settings screen for automatic night mode and dark web pages. It has a follow-system switch, a
 * night-mode switch with start and end times, a web dark-mode switch and a dark-filter dialog.
 * User taps on the two night switches write preferences and keep the two switches from both being
 * on. The time section opens or closes, with or without animation, to match the stored night-mode
 * flag. Night-mode and time changes post Event(107) on the event bus. Web dark changes set
 * resultChanged, so finish returns RESULT_OK to the activity that opened this screen through
 * start.
 */
package com.prisario.browser.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import bus.EventBus;

import com.prisario.browser.activity.base.WebBaseActivity;

import popup.TimeSelector;
import popup.DarkFilterDialog;

import helper.PreferenceManager;
import helper.BrowserUtils;
import helper.ThemeManager;
import helper.ThemeUtil;
import helper.ThemeHelper;

import darkmode.DarkModeManager;

import util.DensityUtil;

import event.Event;

import secure.explorer.web.browser.R;

import skin.SkinManager;

public class NightModeActivity extends WebBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Full height of the time section in pixels (153dp); the expand and collapse animation scales
     * it between zero and this value.
     */
    private float nightLayoutHeight;
    private Toolbar toolbar;
    private SwitchCompat followSystemSwitch;
    private SwitchCompat switchCompat;
    private View layout;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private SwitchCompat darkSwitch;
    private TimeSelector startTimeSelector;
    private TimeSelector endTimeSelector;
    /**
     * The running open/close animation, if any; it is cancelled before a new one starts so two
     * animations never drive the layout at once.
     */
    private ValueAnimator nightAnimator;
    /**
     * Set only by the web dark switch and the dark-filter dialog, and read in finish.
     */
    private boolean resultChanged = false;

    /**
     * Opened for a result with request code 2000, so the caller gets the RESULT_OK that finish may
     * set.
     */
    public static void start(AppCompatActivity activity) {
        activity.startActivityForResult(new Intent(activity, NightModeActivity.class), 2000);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_night_mode;
    }

    /**
     * A result intent is set only when a web dark setting was touched; otherwise finish sets no
     * result of its own.
     */
    @Override
    public void finish() {
        if (resultChanged) {
            setResult(RESULT_OK, new Intent());
        }
        super.finish();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        nightLayoutHeight = DensityUtil.dpToPx(this, 153.0F);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.auto_on_night_layout).setOnClickListener(this);
        findViewById(R.id.auto_on_day_layout).setOnClickListener(this);
        findViewById(R.id.web_view_dark_filter_layout).setOnClickListener(this);
        followSystemSwitch = findViewById(R.id.follow_the_system);
        followSystemSwitch.setOnCheckedChangeListener(this);
        switchCompat = findViewById(R.id.auto_on_off_night_mode);
        switchCompat.setOnCheckedChangeListener(this);
        layout = findViewById(R.id.auto_on_off_night_time_layout);
        tvStartTime = findViewById(R.id.auto_on_night_time);
        tvEndTime = findViewById(R.id.auto_on_day_time);
        darkSwitch = findViewById(R.id.web_view_dark_switch);
        darkSwitch.setOnCheckedChangeListener(this);
        // The switches are filled in before the section's first visibility is set. Their
        // programmatic setChecked calls reach onCheckedChanged but fail the isPressed check, so no
        // preference is rewritten.
        refreshSwitches();
        updateNightOverlay(false);
    }

    /**
     * The target state comes from the stored preference, not from the switch. Any running
     * animation is cancelled first, and its cancel callback snaps the section to that animation's
     * end state. The method then returns early if the section already shows the target state.
     */
    public void updateNightOverlay(boolean animated) {
        boolean visible = PreferenceManager.getInstance().isNightModeOn();
        if (nightAnimator != null) {
            nightAnimator.cancel();
        }
        int visibility = layout.getVisibility();
        if (visible) {
            if (visibility == View.VISIBLE) {
                return;
            }
        } else {
            if (visibility == View.GONE) {
                return;
            }
        }
        // Only user-driven changes animate; the first setup in initViews passes false and just
        // sets the visibility.
        if (animated) {
            ValueAnimator valueAnimator;
            if (visible) {
                valueAnimator = ValueAnimator.ofFloat(0, 1);
            } else {
                valueAnimator = ValueAnimator.ofFloat(1, 0);
            }
            valueAnimator.setDuration(300L);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            // Fade and grow/shrink the time layout together
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Progress runs from 0 to 1 and sets both alpha and height. For example, at
                    // 0.5 on a 3x screen (153dp = 459px) the height is 229px.
                    float progress = (float) animation.getAnimatedValue();
                    layout.setAlpha(progress);
                    int layoutHeight = (int) (nightLayoutHeight * progress);
                    ViewGroup.LayoutParams params = layout.getLayoutParams();
                    params.height = layoutHeight;
                    layout.setLayoutParams(params);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The section is made visible at the start so a collapse can be seen. End and
                    // cancel both apply the final visibility, so an interrupted animation never
                    // leaves the section half-open in the wrong state.
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    layout.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    layout.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            nightAnimator = valueAnimator;
            valueAnimator.start();
        } else {
            layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void refreshSwitches() {
        followSystemSwitch.setChecked(PreferenceManager.getInstance().isFollowSystem());
        switchCompat.setChecked(PreferenceManager.getInstance().isNightModeOn());
        tvStartTime.setText(BrowserUtils.formatTime(PreferenceManager.getInstance().getNightStartTime()));
        tvEndTime.setText(BrowserUtils.formatTime(PreferenceManager.getInstance().getNightEndTime()));
        darkSwitch.setChecked(DarkModeManager.getInstance().isEnabled());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only taps by the user count. This filters out the setChecked calls made here on the
        // other switch and in refreshSwitches, which would otherwise write preferences a second
        // time.
        if (buttonView.isPressed()) {
            int viewId = buttonView.getId();
            if (viewId == R.id.follow_the_system) {
                PreferenceManager.getInstance().setFollowSystem(isChecked);
                // Following the system turns the manual night switch and its stored flag off, so
                // both are never on together.
                if (isChecked) {
                    switchCompat.setChecked(false);
                    PreferenceManager.getInstance().setNightModeOn(false);
                }
                updateNightOverlay(true);
                // Applies the night bits of the current system configuration as the app's night
                // mode.
                ThemeUtil.setNightMode(this, getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK, true);
            } else if (viewId == R.id.auto_on_off_night_mode) {
                // Turning manual night mode on turns following the system off; turning it off
                // leaves the follow setting as it is.
                if (isChecked) {
                    followSystemSwitch.setChecked(false);
                    PreferenceManager.getInstance().setFollowSystem(false);
                }
                PreferenceManager.getInstance().setNightModeOn(isChecked);
                updateNightOverlay(true);
                EventBus.getDefault().post(new Event(107));
            } else if (viewId == R.id.web_view_dark_switch) {
                DarkModeManager.getInstance().setEnabled(isChecked);
                resultChanged = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each time selector is created on first use and reused after that. Every opening reloads
        // the stored time and replaces the listener, and a chosen time updates the label, saves it
        // and posts Event(107).
        if (viewId == R.id.auto_on_night_layout) {
            if (startTimeSelector == null) {
                startTimeSelector = new TimeSelector(this);
            }
            startTimeSelector.setTime(PreferenceManager.getInstance().getNightStartTime());
            startTimeSelector.setOnTimeSetListener(new TimeSelector.OnTimeChangedListener() {
                @Override
                public void onTimeSelected(long time) {
                    tvStartTime.setText(BrowserUtils.formatTime(time));
                    PreferenceManager.getInstance().setNightStartTime(time);
                    EventBus.getDefault().post(new Event(107));
                }
            });
            startTimeSelector.show();
        } else if (viewId == R.id.auto_on_day_layout) {
            if (endTimeSelector == null) {
                endTimeSelector = new TimeSelector(this);
            }
            endTimeSelector.setTime(PreferenceManager.getInstance().getNightEndTime());
            endTimeSelector.setOnTimeSetListener(new TimeSelector.OnTimeChangedListener() {
                @Override
                public void onTimeSelected(long time) {
                    tvEndTime.setText(BrowserUtils.formatTime(time));
                    PreferenceManager.getInstance().setNightEndTime(time);
                    EventBus.getDefault().post(new Event(107));
                }
            });
            endTimeSelector.show();
        } else if (viewId == R.id.web_view_dark_filter_layout) {
            new DarkFilterDialog(this).show();
            // Marked as changed as soon as the dialog opens, whatever the user then picks in it.
            resultChanged = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only selectors that are currently showing get the new configuration.
        if (startTimeSelector != null && startTimeSelector.isShowing()) {
            startTimeSelector.onConfigurationChanged(newConfig);
        }
        if (endTimeSelector != null && endTimeSelector.isShowing()) {
            endTimeSelector.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public int getThemeId() {
        return ThemeManager.getThemeId();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        SkinManager.getInstance().applyToolbarSkin(toolbar);
        // Tints all three switches in line with the current theme.
        ThemeHelper.tintSwitches(followSystemSwitch, switchCompat, darkSwitch);
    }
}
