/*
 * Lets the user pick kinds of browsing data (open tabs, search history, browser history, cookies,
 * cache, location permissions and downloads) and clears the chosen ones after a confirmation
 * dialog. Each checkbox state is saved in PreferenceManager, restored in initView and rewritten by
 * onCheckedChanged when the user taps the box. doClearOperation reads the boxes again when confirm
 * is pressed. Each checked kind is then cleared through its manager, a cookie call or an EventBus
 * event. applyTheme colors the toolbar, the two item groups and the page background for the day or
 * night skin.
 */
package com.prisario.browser.activity;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import bus.EventBus;

import com.prisario.browser.activity.base.WebBaseActivity;

import dialog.DialogBuilder;

import download.DownloadTaskManager;

import event.Event;

import helper.BrowserUtils;
import helper.PreferenceManager;

import history.HistoryManager;

import home.HomeItemManager;

import secure.explorer.web.browser.R;

import skin.SkinManager;

import statusbar.StatusBarUtil;

import util.EditTextStyler;
import util.ToastUtil;

public class ClearDataActivity extends WebBaseActivity implements CompoundButton.OnCheckedChangeListener {
    private Toolbar toolbar;
    private TextView toolbarTitle;

    private AppCompatCheckBox openTabsCheckBox;
    private AppCompatCheckBox searchHistoryCheckBox;
    private AppCompatCheckBox browserHistoryCheckBox;
    private AppCompatCheckBox cookiesCheckBox;
    private AppCompatCheckBox cacheCheckBox;
    private AppCompatCheckBox locationAccessCheckBox;
    private AppCompatCheckBox downloadsCheckBox;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clear_data;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucent(true);
        toolbar = findViewById(R.id.clear_data_toolbar);
        toolbarTitle = findViewById(R.id.clear_data_toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        openTabsCheckBox = findViewById(R.id.open_tabs);
        searchHistoryCheckBox = findViewById(R.id.clear_data_search_history);
        browserHistoryCheckBox = findViewById(R.id.clear_data_browser_history);
        cookiesCheckBox = findViewById(R.id.clear_data_cookies);
        cacheCheckBox = findViewById(R.id.clear_data_cache);
        locationAccessCheckBox = findViewById(R.id.location_access);
        downloadsCheckBox = findViewById(R.id.downloads);
        // Listeners are attached before the saved states are applied. onCheckedChanged ignores
        // changes that do not come from a press, so restoring writes nothing back to preferences.
        openTabsCheckBox.setOnCheckedChangeListener(this);
        searchHistoryCheckBox.setOnCheckedChangeListener(this);
        browserHistoryCheckBox.setOnCheckedChangeListener(this);
        cookiesCheckBox.setOnCheckedChangeListener(this);
        cacheCheckBox.setOnCheckedChangeListener(this);
        locationAccessCheckBox.setOnCheckedChangeListener(this);
        downloadsCheckBox.setOnCheckedChangeListener(this);

        // Defaults when nothing is saved: open tabs on, location access and downloads off; the
        // other four come from PreferenceManager's own getters. The string keys must match those
        // written in onCheckedChanged, or a choice will not survive reopening the screen.
        openTabsCheckBox.setChecked(PreferenceManager.getInstance().getBoolean("clear_open_tabs", true));
        searchHistoryCheckBox.setChecked(PreferenceManager.getInstance().isClearSearchHistory());
        browserHistoryCheckBox.setChecked(PreferenceManager.getInstance().isClearBrowserHistory());
        cookiesCheckBox.setChecked(PreferenceManager.getInstance().isClearCookies());
        cacheCheckBox.setChecked(PreferenceManager.getInstance().isClearCache());
        locationAccessCheckBox.setChecked(PreferenceManager.getInstance().getBoolean("clear_location_access", false));
        downloadsCheckBox.setChecked(PreferenceManager.getInstance().getBoolean("clear_downloads", false));

    }

    @Override
    protected boolean isSubPage() {
        return true;
    }

    public void doClearOperation(View view) {
        // With no box checked, only a toast is shown and no dialog opens.
        if (!openTabsCheckBox.isChecked()
                && !browserHistoryCheckBox.isChecked()
                && !searchHistoryCheckBox.isChecked()
                && !cookiesCheckBox.isChecked()
                && !cacheCheckBox.isChecked()
                && !locationAccessCheckBox.isChecked()
                && !downloadsCheckBox.isChecked()) {

            ToastUtil.show(this, R.string.select_empty);
            return;
        }
        DialogBuilder.Params builder = BrowserUtils.createDialogParams(this);
        builder.title = getString(R.string.setting_clear_data);
        builder.message = getString(R.string.clear_data_warning);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveText = getString(R.string.confirm);
        // Box states are read when confirm is clicked, not when the dialog opened. Each checked
        // kind is cleared on its own, in this order, and the success toast always follows.
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (openTabsCheckBox.isChecked()) {
                    // Open tabs are cleared only by posting Event 108 on the bus; this class makes
                    // no tab call itself.
                    EventBus.getDefault().post(new Event(108));
                }
                if (searchHistoryCheckBox.isChecked()) {
                    HomeItemManager.getInstance().clearSearchHistory();
                }
                if (browserHistoryCheckBox.isChecked()) {
                    HistoryManager.getInstance().clearHistory();
                }
                if (cookiesCheckBox.isChecked()) {
                    clearCookies();
                }
                if (cacheCheckBox.isChecked()) {
                    postClearEvent();
                }
                if (locationAccessCheckBox.isChecked()) {
                    // Location access is cleared both through the WebView geolocation permissions
                    // and through HistoryManager.clearLocationAccess.
                    GeolocationPermissions.getInstance().clearAll();
                    HistoryManager.getInstance().clearLocationAccess();
                }
                if (downloadsCheckBox.isChecked()) {
                    DownloadTaskManager.getInstance().clearDownloads();
                }
                ToastUtil.show(ClearDataActivity.this, R.string.clear_data_succeed);
            }
        };
        DialogBuilder.show(this, builder);
    }

    private void clearCookies() {
        // Any exception from the cookie calls is caught and dropped, so the confirm handler still
        // reaches its success toast.
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            CookieSyncManager.createInstance(ClearDataActivity.this);
            cookieManager.removeAllCookie();
        } catch (Exception e) {
        }
    }

    private void postClearEvent() {
        // Cache clearing is requested by posting Event 100; no cache is deleted here directly.
        EventBus.getDefault().post(new Event(100));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed filters out calls to setChecked from code, such as the restore in initView, so
        // only taps are saved. An id not listed in the switch stores nothing.
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.open_tabs:
                    PreferenceManager.getInstance().putBoolean("clear_open_tabs", isChecked);
                    return;

                case R.id.downloads:
                    PreferenceManager.getInstance().putBoolean("clear_downloads", isChecked);
                    return;

                case R.id.clear_data_browser_history:
                    PreferenceManager.getInstance().setClearBrowserHistory(isChecked);
                    return;
                case R.id.clear_data_cache:
                    PreferenceManager.getInstance().setClearCache(isChecked);
                    return;
                case R.id.clear_data_cookies:
                    PreferenceManager.getInstance().setClearCookies(isChecked);
                    return;
                case R.id.clear_data_search_history:
                    PreferenceManager.getInstance().setClearSearchHistory(isChecked);
                    return;
                case R.id.location_access:
                    PreferenceManager.getInstance().putBoolean("clear_location_access", isChecked);
                    return;
            }
        }
    }

    private Drawable createRippleBackground(int resid) {
        Drawable drawable = ContextCompat.getDrawable(this, resid);
        // The ripple is translucent white in night mode and translucent black by day. The same
        // drawable serves as content and as mask, so the ripple is clipped to its shape.
        return new RippleDrawable(ColorStateList.valueOf(SkinManager.getInstance().isNightMode() ? 0x1affffff : 0x1a000000), drawable, drawable);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        SkinManager.getInstance().applyToolbar(toolbar);
        toolbarTitle.setTextColor(SkinManager.getInstance().getTextColor());
        View parent = findViewById(R.id.background);
        View ll_1 = findViewById(R.id.ll_1);
        View ll_2 = findViewById(R.id.ll_2);
        int color;
        // Night mode uses the skin's background color, while day mode uses the fixed near-white
        // 0xfffafafa. Only ll_2 gets a ripple; ll_1 gets the plain item drawable.
        if (SkinManager.getInstance().isNightMode()) {
            ll_1.setBackgroundResource(R.drawable.setting_item_background_night);
            EditTextStyler.setBackground(ll_2, createRippleBackground(R.drawable.setting_item_background_night));
            color = SkinManager.getInstance().getBackgroundColor();
        } else {
            ll_1.setBackgroundResource(R.drawable.setting_item_background);
            EditTextStyler.setBackground(ll_2, createRippleBackground(R.drawable.setting_item_background));
            color = 0xfffafafa;
        }
        parent.setBackgroundColor(color);
    }

}
