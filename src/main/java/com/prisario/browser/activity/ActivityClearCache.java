/*
 * Screen where the user chooses which kinds of data to clear: search history, browser history,
 * cookies and cache. Each checkbox starts from its SettingsManager flag and writes back only when
 * the user touches it, so the choice persists between visits. doClearOperation shows a
 * confirmation dialog whose positive button goes to ClearCacheConfirmListener, or a toast when
 * nothing is checked. The theme is picked in getLayoutId before inflation, and onThemeChanged
 * restyles the toolbar and backgrounds for night or day mode.
 */
package com.prisario.browser.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CompoundButton;

import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.IntentUtils;
import com.prisario.browser.util.SettingsManager;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtils;

import secure.explorer.web.browser.R;

public class ActivityClearCache extends ActivityBase implements CompoundButton.OnCheckedChangeListener {
    AppCompatCheckBox cacheBox;
    AppCompatCheckBox browserHistoryBox;
    AppCompatCheckBox cookiesBox;
    AppCompatCheckBox searchHistoryBox;
    private Toolbar toolbar;

    /**
     * Below API 21 this returns the plain drawable. Otherwise it wraps the drawable in a ripple
     * whose colour depends on night mode, using the drawable as both content and mask so the
     * ripple stays within its shape.
     */
    private Drawable createRippleDrawable(int resId) {
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        if (Build.VERSION.SDK_INT < 21) {
            return drawable;
        }
        return new RippleDrawable(ColorStateList.valueOf(ThemeManager.getInstance().isNightMode() ? 452984831 : 436207616), drawable, drawable);
    }

    /**
     * Creates the CookieSyncManager with the activity as context, then removes every cookie; any
     * exception is printed and swallowed so the caller carries on.
     */
    static void clearCookies(ActivityClearCache cache) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            CookieSyncManager.createInstance(cache);
            cookieManager.removeAllCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a broadcast with this app-specific action and no extras; whatever is registered for
     * that action does the work.
     */
    static void sendClearCacheBroadcast(ActivityClearCache cache) {
        cache.sendBroadcast(new Intent("com.prisario.browser.ReceiveClearCacheBroadCast"));
    }

    @Override
    protected final void initContent(Bundle bundle) {
        toolbar = (Toolbar) findViewById(R.id.clear_data_toolbar);
        toolbar.setNavigationOnClickListener(new ClearCacheBackListener(this));
        searchHistoryBox = (AppCompatCheckBox) findViewById(R.id.clear_data_search_history);
        browserHistoryBox = (AppCompatCheckBox) findViewById(R.id.clear_data_browser_history);
        cookiesBox = (AppCompatCheckBox) findViewById(R.id.clear_data_cookies);
        cacheBox = (AppCompatCheckBox) findViewById(R.id.clear_data_cache);
        // Listeners are attached before the setChecked calls below, so those calls reach
        // onCheckedChanged; its isPressed check keeps them from being written back.
        searchHistoryBox.setOnCheckedChangeListener(this);
        browserHistoryBox.setOnCheckedChangeListener(this);
        cookiesBox.setOnCheckedChangeListener(this);
        cacheBox.setOnCheckedChangeListener(this);
        searchHistoryBox.setChecked(SettingsManager.getInstance().isClearSearchHistory());
        browserHistoryBox.setChecked(SettingsManager.getInstance().isClearUserHistory());
        cookiesBox.setChecked(SettingsManager.getInstance().isClearCookies());
        cacheBox.setChecked(SettingsManager.getInstance().isClearCache());
        // Runs after the views are found, since onThemeChanged styles toolbar.
        applyActionBarHeight();
        onThemeChanged();
    }

    @Override
    protected final int getLayoutId() {
        // Base onCreate calls getLayoutId before inflating, so setting the theme here makes the
        // inflated views use it.
        setTheme(ThemeManager.getInstance().isNightMode() ? R.style.ThemeColor1 : R.style.ThemeColor0);
        return R.layout.activity_clear_cache;
    }

    /**
     * Only asks for confirmation and clears nothing itself; with all four boxes unchecked it shows
     * the select-empty toast instead.
     */
    public void doClearOperation(View view) {
        if (searchHistoryBox.isChecked() || browserHistoryBox.isChecked() || cookiesBox.isChecked() || cacheBox.isChecked()) {
            DialogParams buildDialogConfig = IntentUtils.buildDialogConfig(this);
            buildDialogConfig.title = getString(R.string.setting_clear_data);
            buildDialogConfig.message = getString(R.string.clear_data_warning);
            buildDialogConfig.negativeText = getString(R.string.cancel);
            buildDialogConfig.positiveText = getString(R.string.confirm);
            buildDialogConfig.positiveListener = new ClearCacheConfirmListener(this);
            DialogUtils.showDialog(this, buildDialogConfig);
            return;
        }
        ToastUtil.show(this, R.string.select_empty);
    }

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        ThemeManager.getInstance().styleToolbar(toolbar);
        View backgroundView = findViewById(R.id.background);
        View firstItemView = findViewById(R.id.ll_1);
        View secondItemView = findViewById(R.id.ll_2);
        View titleLineView = findViewById(R.id.main_title_line);
        // Night mode returns early, so the lines after this block are the day styling.
        if (ThemeManager.getInstance().isNightMode()) {
            firstItemView.setBackgroundResource(R.drawable.setting_item_background_night);
            // Only the second item gets a ripple background; the first keeps a plain resource.
            ViewUtil.setBackground(secondItemView, createRippleDrawable(R.drawable.setting_item_background_night));
            backgroundView.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
            titleLineView.setBackgroundResource(R.drawable.top_title_line_night);
            return;
        }
        firstItemView.setBackgroundResource(R.drawable.setting_item_background);
        ViewUtil.setBackground(secondItemView, createRippleDrawable(R.drawable.setting_item_background));
        // Day mode uses a fixed background colour rather than the one from ThemeManager.
        backgroundView.setBackgroundColor(-1118482);
        titleLineView.setBackgroundResource(R.drawable.top_title_line);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // isPressed is true only for a user touch. The setChecked calls from initContent, with
        // isPressed false, change no setting, while tapping a box stores its new state.
        if (compoundButton.isPressed()) {
            // Unknown ids fall to the default case and change nothing.
            switch (compoundButton.getId()) {
                case R.id.clear_data_search_history:
                    SettingsManager.getInstance().setClearSearchHistory(isChecked);
                    return;
                case R.id.clear_data_browser_history:
                    SettingsManager.getInstance().setClearUserHistory(isChecked);
                    return;
                case R.id.clear_data_cookies:
                    SettingsManager.getInstance().setClearCookies(isChecked);
                    return;
                case R.id.clear_data_cache:
                    SettingsManager.getInstance().setClearCache(isChecked);
                    return;
                default:
                    return;
            }
        }
    }
}
