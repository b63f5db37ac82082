/*
 * Helps the user make this app the default browser and shows hints that match the current state.
 * buildPackageList decides from the device manufacturer and brand which package names stand for
 * the chooser, and whether the system default-apps screen is used (systemSettingsMode).
 * refreshState compares the default package read from DialogFactory with that list and with this
 * app's own package to choose the visible views and text. Tapping the hint row opens default-apps
 * settings, a browser chooser or the current default's details page. onActivityResult re-reads the
 * default and refreshes for each of those request codes.
 */
package com.prisario.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.common.activity.base.WebBaseActivity;

import system.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeManager;

import util.LogUtils;
import util.RomUtils;
import util.ToastUtils;

import secure.explorer.web.browser.R;

import config.AppConfig;

public class DefaultBrowserActivity extends WebBaseActivity implements View.OnClickListener {
    private FrameLayout hintImageLayout;
    private LinearLayout hintIconLayout;
    private LinearLayout clearOwnDefaultLayout;
    private ImageView startSettingIcon;
    private TextView hintText;
    private TextView clearAnotherDefaultText;
    private View space;
    /**
     * Package names that count as the chooser rather than a real default browser; filled per
     * device vendor by buildPackageList.
     */
    private List<String> packageNames;
    /**
     * When true, the hint row opens the system default-apps screen and refreshState uses the
     * system-settings layouts.
     */
    private boolean systemSettingsMode = false;
    /**
     * Package that DialogFactory currently reports as the default browser; re-read after every
     * returned activity result.
     */
    private String defaultPackageName;
    private Toolbar toolbar;

    //打开指定应用的详情设置界面
    private void openAppDetailsSettings(String packageName) {
        // Opens the app-details screen for the given package under request code 0x12c; if no
        // activity handles the intent, the exception is swallowed and no result arrives.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", packageName, null));
        try {
            startActivityForResult(intent, 0x12c);
        } catch (Exception e) {
        }
    }

    //获得系统选择器包名
    private void buildPackageList() {
        // Cleared first so that a repeated call does not duplicate entries.
        packageNames.clear();
        //制造商
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        //品牌,商标
        String brand = Build.BRAND.toUpperCase();
        //华为
        if ("HUAWEI".equalsIgnoreCase(manufacturer) || "HUAWEI".equalsIgnoreCase(brand)) {
            packageNames.add("com.huawei.android.internal.app");
            // For this vendor, the system-settings route is used only when default-apps settings
            // are supported and the ROM version is 4 or below.
            systemSettingsMode = RomUtils.isDefaultAppsSettingsSupported() && DialogFactory.getRomVersion() <= 4;
            //联想
        } else if ("LENOVO".equalsIgnoreCase(manufacturer) || "LENOVO".equalsIgnoreCase(brand)) {
            // This vendor uses its own resolver package plus the framework's 'android'. The early
            // return leaves systemSettingsMode at its current value, which is false on the first
            // run.
            packageNames.add("com.zui.resolver");
            packageNames.add("android");
            return;
        } else {
            packageNames.add("android");
            // Brand and manufacturer are both upper-cased before this substring check, so they
            // match the upper-case names in the list.
            if (!"***XIAOMI******SAMSUNG******HTC******NOKIA******LGE******LENOVO***".contains(manufacturer) && !"***XIAOMI******SAMSUNG******HTC******NOKIA******LGE******LENOVO***".contains(brand)) {
                // Runs only when neither name occurs as a substring of the vendor list. The '***'
                // separators stop a match from spanning two adjacent names, but a fragment of one
                // entry still matches and sends the device to the else branch.
                systemSettingsMode = RomUtils.isDefaultAppsSettingsSupported();
            } else {
                systemSettingsMode = false;
            }
        }
    }


    //判断当前默认项是否为系统选择器,即未设置默认浏览器
    private boolean isDefaultBrowser() {
        // Returns true when the current default is one of the chooser packages, meaning no browser
        // has been made default; a null default yields false.
        for (String packageName : packageNames) {
            if (packageName.equals(defaultPackageName)) {
                return true;
            }
        }
        return false;
    }

    //打开应用默认设置
    private void openWebDefaultChooser() {
        // A browsable VIEW intent for an http URL makes the system offer the installed browsers,
        // so the user can pick this one; the result returns under request code 0x12d. The extra is
        // keyed by this app's package name.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra(getPackageName(), "BrowserApp");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setDataAndType(Uri.parse("http://www.browser.example"), null);
        startActivityForResult(intent, 0x12d);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_default_browser;
    }

    //根据默认浏览器状态刷新界面
    @Override
    protected void refreshState() {
        super.refreshState();
        LogUtils.log("BrowserLog", "DefaultPackageName = " + defaultPackageName);
        // Four layouts: system-settings mode splits on whether this app is already default, and
        // chooser mode splits into no default yet, another app as default, or this app as default.
        if (systemSettingsMode) {
            // This app is already default, so the clear-own-default layout is shown and the start
            // icon is hidden.
            if (getPackageName().equals(defaultPackageName)) {
                //修改显示
                hintImageLayout.setVisibility(View.VISIBLE);
                hintIconLayout.setVisibility(View.GONE);
                space.setVisibility(View.VISIBLE);
                startSettingIcon.setVisibility(View.GONE);
                clearOwnDefaultLayout.setVisibility(View.VISIBLE);
                clearAnotherDefaultText.setVisibility(View.GONE);
                hintText.setText(R.string.clear_default_settings_browser);
            } else {
                //修改显示
                hintImageLayout.setVisibility(View.VISIBLE);
                hintIconLayout.setVisibility(View.GONE);
                space.setVisibility(View.VISIBLE);
                // In system-settings mode without this app as default, the start icon uses the
                // '_sys_' drawables for the night or day theme.
                startSettingIcon.setVisibility(View.VISIBLE);
                clearOwnDefaultLayout.setVisibility(View.GONE);
                clearAnotherDefaultText.setVisibility(View.GONE);
                if (ThemeManager.getInstance().isNightTheme()) {
                    startSettingIcon.setImageResource(R.drawable.set_default_browser_sys_night);
                } else {
                    startSettingIcon.setImageResource(R.drawable.set_default_browser_sys_day);
                }
                hintText.setText(R.string.settings_default_browser_begin);
            }
        } else {
            // The chooser is still the default, so the start icon is offered with the non-system
            // drawables.
            if (isDefaultBrowser()) {
                //设置显示
                hintImageLayout.setVisibility(View.VISIBLE);
                hintIconLayout.setVisibility(View.GONE);
                space.setVisibility(View.VISIBLE);
                startSettingIcon.setVisibility(View.VISIBLE);
                clearOwnDefaultLayout.setVisibility(View.GONE);
                clearAnotherDefaultText.setVisibility(View.GONE);
                if (ThemeManager.getInstance().isNightTheme()) {
                    startSettingIcon.setImageResource(R.drawable.set_default_browser_night);
                } else {
                    startSettingIcon.setImageResource(R.drawable.set_default_browser_day);
                }
                hintText.setText(R.string.settings_default_browser_begin);
            } else {
                //应用本身非默认浏览器显示
                if (!getPackageName().equals(defaultPackageName)) {
                    //设置显示
                    hintImageLayout.setVisibility(View.GONE);
                    // Another app holds the default: the image area is hidden and the icon hint
                    // plus the clear-another-default text are shown, while startSettingIcon and
                    // clearOwnDefaultLayout keep their previous visibility.
                    hintIconLayout.setVisibility(View.VISIBLE);
                    space.setVisibility(View.GONE);
                    clearAnotherDefaultText.setVisibility(View.VISIBLE);
                    hintText.setText(R.string.clear_default_settings_browser);
                } else {
                    //默认显示
                    hintImageLayout.setVisibility(View.VISIBLE);
                    hintIconLayout.setVisibility(View.GONE);
                    space.setVisibility(View.VISIBLE);
                    startSettingIcon.setVisibility(View.GONE);
                    clearOwnDefaultLayout.setVisibility(View.VISIBLE);
                    clearAnotherDefaultText.setVisibility(View.GONE);
                    hintText.setText(R.string.clear_default_settings_browser);
                }
            }
        }
    }

    //初始化View
    @Override
    protected void initView(Bundle savedInstanceState) {
        AppConfig.setEnabled(true);
        // The package list is built before any views are bound, and the current default is read
        // only after all views are found.
        packageNames = new ArrayList<>();
        buildPackageList();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        hintImageLayout = findViewById(R.id.hint_image_layout);
        startSettingIcon = findViewById(R.id.start_setting);
        clearOwnDefaultLayout = findViewById(R.id.clear_own_default);
        space = findViewById(R.id.space);
        hintText = findViewById(R.id.hint_text);
        hintIconLayout = findViewById(R.id.hint_icon);
        clearAnotherDefaultText = findViewById(R.id.clear_another_default);
        findViewById(R.id.hint_text_layout).setOnClickListener(this);
        defaultPackageName = DialogFactory.getDefaultBrowserPackage(this);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The default is re-read for every request code before dispatch, so refreshState works
        // from what the user chose on the opened screen.
        defaultPackageName = DialogFactory.getDefaultBrowserPackage(this);
        switch (requestCode) {
            case 0x12c:
            case 0x12e:
                refreshState();
                break;
            case 0x12d:
                // Returning from the chooser without this app as default shows a failure toast
                // before refreshing.
                if (!getPackageName().equals(defaultPackageName)) {
                    ToastUtils.showText(this, R.string.settings_default_browser_failed);
                }
                refreshState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hint_text_layout) {
            // The three routes mirror refreshState: default-apps settings in system-settings mode,
            // the browser chooser when no default exists, and otherwise the current default app's
            // details page.
            if (systemSettingsMode) {
                try {
                    startActivityForResult(new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"), 0x12e);
                } catch (Exception e) {
                    // On a device without this settings screen the failure is only logged, and the
                    // UI stays unchanged.
                    LogUtils.log("BrowserLog", "Default apps settings not exist");
                }
            } else if (isDefaultBrowser()) {
                openWebDefaultChooser();
            } else {
                openAppDetailsSettings(defaultPackageName);
            }
        }
    }
}
