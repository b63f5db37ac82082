/*
 * Base for the browser's screens. onCreate either forwards the launch to ActivityWelcome and
 * finishes, or sets the status-bar and full-screen flags from settings, registers with
 * ThemeManager, inflates the subclass's layout and then calls initContent. contentView is updated
 * by each setContentView path, so onThemeChanged themes the root that was set last. Theme
 * registration is undone in onDestroy, and onResume restarts analytics tracking and reapplies the
 * orientation lock.
 */
package com.prisario.browser.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.analytics.agent.AnalyticsAgent;
import com.prisario.browser.module.theme.ThemeListener;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.OrientationUtils;
import com.prisario.browser.util.SettingsManager;
import com.lb.library.ActivityTracker;
import com.lb.library.ScreenUtil;
import com.lb.library.SdkUtil;

import secure.explorer.web.browser.R;

public abstract class ActivityBase extends AppCompatActivity implements ThemeListener {
    /**
     * Called last in onCreate, after the layout is set, so views can be looked up here; it is
     * skipped when the launch is redirected to the welcome screen.
     */
    protected abstract void initContent(Bundle save);
    /**
     * Return -1 to skip inflation; onCreate calls this twice.
     */
    protected abstract int getLayoutId();
    private View actionBarMarginView;
    private View contentView;

    static {
        // Runs once when the class loads, before any subclass inflates a layout, so vector
        // drawables can be used from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Searches from the android.R.id.content frame, so call it only after the content view is set.
     */
    public final void applyActionBarHeight(){
        setActionBarHeight(findViewById(android.R.id.content));
    }

    protected boolean isWelcomeExempt() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isWelcomeExempt() && !ActivityTracker.getInstance().isFinishing()) {
            // Hand over to the welcome screen, passing on any data and extras (a search's query)
            // this activity was opened with
            Intent intent = new Intent(this, ActivityWelcome.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (getIntent() != null) {
                intent.setData(getIntent().getData());
                intent.putExtras(getIntent());
            }
            startActivity(intent);
            // Return here so that none of the window, theme or layout setup below runs for this
            // instance.
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // Translucent status bar; on newer systems draw a transparent one with light status icons instead
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (SdkUtil.isAtLeast(23)) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                // Content now extends under the status bar; the spacer sized by setActionBarHeight
                // keeps the toolbar below it.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        if (SettingsManager.getInstance().isFullScreenState()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ActivityTracker.getInstance().initialize(getApplication());
        // Undone by removeListener in onDestroy.
        ThemeManager.getInstance().addListener(this);
        if (getLayoutId() != -1) {
            contentView = getLayoutInflater().inflate(getLayoutId(), null);
            setContentView(contentView);
        }
        initContent(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ThemeManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AnalyticsAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(this);
        // Reapplied on every resume so that a changed lock setting takes effect when the user
        // returns.
        OrientationUtils.setOrientation(this, SettingsManager.getInstance().getLockWindowStyle());
    }


    @Override
    public void onThemeChanged() {
        ThemeManager.getInstance().applyTheme(contentView);
    }

    /**
     * Sizes the action_bar_margin_top spacer inside view: 0 in full-screen mode, otherwise the
     * status-bar height, so a 24 px bar gives a 24 px spacer; nothing happens below API 19 or when
     * there is no such spacer.
     */
    public void setActionBarHeight(View view){
        if (Build.VERSION.SDK_INT >= 19) {
            actionBarMarginView = view.findViewById(R.id.action_bar_margin_top);
            if (actionBarMarginView != null) {
                ViewGroup.LayoutParams layoutParams = actionBarMarginView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                }
                if (SettingsManager.getInstance().isFullScreenState()) {
                    layoutParams.height = 0;
                } else {
                    layoutParams.height = ScreenUtil.getStatusBarHeight(this);
                }
                actionBarMarginView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates the layout and routes it through setContentView(View) so that contentView is
        // updated.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        super.setContentView(view);
    }
}
