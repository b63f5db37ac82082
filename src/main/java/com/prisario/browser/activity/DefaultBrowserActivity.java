/*
 * Guides the user toward making this app the default browser, picking a hint layout and a tap
 * action from the current default-browser package and the device maker. initContent builds the
 * candidate package list and the canManageDefaultApps flag from Build fields, binds the views and
 * reads the current default package. updateViewState shows one of four layouts from those values.
 * A tap on the hint row opens the system default-apps screen, a browsable web intent or the
 * current default's app-details page, each started for a result whose code onActivityResult uses
 * to re-read the default and then close or refresh.
 */
package com.prisario.browser.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.browser.activity.base.WebBaseActivity;

import java.util.ArrayList;
import java.util.List;

import common.DeviceUtils;
import common.LogUtils;
import common.ToastUtil;

import secure.explorer.web.browser.R;

import skin.SkinManager;

import statusbar.StatusBarUtil;

import utils.ActivityUtils;
import utils.BrowserUtils;

/**
 * Acts as its own click listener for the hint row; the toolbar uses a separate anonymous listener
 * that just goes back.
 */
public class DefaultBrowserActivity extends WebBaseActivity implements OnClickListener {

    private View spaceView;
    private LinearLayout clearOwnDefaultLayout;
    private ImageView startSettingImage;
    private FrameLayout hintImageLayout;
    private LinearLayout hintIconLayout;
    private TextView hintText;
    private TextView clearAnotherDefaultText;
    private Toolbar toolbar;
    /**
     * Package reported as the default browser, read in initContent and re-read in
     * onActivityResult; compared with getPackageName() and with candidatePackages.
     */
    private String defaultPackageName;
    /**
     * Per-maker package names that updateViewState and onClick treat as a default still open to
     * being set; filled by detectCandidatePackages.
     */
    private List<String> candidatePackages;
    /**
     * Whether the system default-apps screen is used; only detectCandidatePackages sets it, and
     * the Lenovo branch leaves it false, so those devices always use the other two paths.
     */
    private boolean canManageDefaultApps = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_default_browser;
    }

    @Override
    protected void updateViewState() {
        super.updateViewState();
        LogUtils.log("DebugLog", "DefaultPackageName = " + defaultPackageName);
        // With the system screen available the only question is whether this app is already
        // default; without it, a third case asks the user to clear another app's default.
        if (canManageDefaultApps) {
            // Not default: show the set-default illustration and the begin hint, choosing the
            // system-screen image by the skin's night mode.
            if (!getPackageName().equals(defaultPackageName)) {
                hintImageLayout.setVisibility(View.VISIBLE);
                hintIconLayout.setVisibility(View.GONE);
                spaceView.setVisibility(View.VISIBLE);
                startSettingImage.setVisibility(View.VISIBLE);
                clearOwnDefaultLayout.setVisibility(View.GONE);
                clearAnotherDefaultText.setVisibility(View.GONE);
                if (SkinManager.getInstance().isNightMode())
                    startSettingImage.setImageResource(R.drawable.set_default_browser_sys_night);
                else
                    startSettingImage.setImageResource(R.drawable.set_default_browser_sys_day);
                hintText.setText(R.string.settings_default_browser_begin);
            } else {
                // Already default: hide the illustration and show the clear-own-default block
                // instead.
                hintImageLayout.setVisibility(View.VISIBLE);
                hintIconLayout.setVisibility(View.GONE);
                spaceView.setVisibility(View.VISIBLE);
                startSettingImage.setVisibility(View.GONE);
                clearOwnDefaultLayout.setVisibility(View.VISIBLE);
                clearAnotherDefaultText.setVisibility(View.GONE);
                hintText.setText(R.string.clear_default_settings_browser);
            }
        } else {
            // A candidate package as default means a tap opens the browsable web intent (see
            // onClick), so the non-system variant of the illustration is shown.
            if (isInCandidatePackages()) {
                hintImageLayout.setVisibility(View.VISIBLE);
                hintIconLayout.setVisibility(View.GONE);
                spaceView.setVisibility(View.VISIBLE);
                startSettingImage.setVisibility(View.VISIBLE);
                clearOwnDefaultLayout.setVisibility(View.GONE);
                clearAnotherDefaultText.setVisibility(View.GONE);
                if (SkinManager.getInstance().isNightMode())
                    startSettingImage.setImageResource(R.drawable.set_default_browser_night);
                else
                    startSettingImage.setImageResource(R.drawable.set_default_browser_day);
                hintText.setText(R.string.settings_default_browser_begin);
            } else if (!getPackageName().equals(defaultPackageName)) {
                // Another app holds the default: show the icon hint and the clear-default text,
                // matching the tap that opens that app's details page.
                hintImageLayout.setVisibility(View.GONE);
                hintIconLayout.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.GONE);
                clearAnotherDefaultText.setVisibility(View.VISIBLE);
                hintText.setText(R.string.clear_default_settings_browser);
            } else {
                // This app is the default: same layout as the own-default case above.
                hintImageLayout.setVisibility(View.VISIBLE);
                hintIconLayout.setVisibility(View.GONE);
                spaceView.setVisibility(View.VISIBLE);
                startSettingImage.setVisibility(View.GONE);
                clearOwnDefaultLayout.setVisibility(View.VISIBLE);
                clearAnotherDefaultText.setVisibility(View.GONE);
                hintText.setText(R.string.clear_default_settings_browser);
            }
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        StatusBarUtil.setLightStatusBar(true);
        candidatePackages = new ArrayList<>();
        // Fills candidatePackages and canManageDefaultApps, which updateViewState and onClick both
        // read.
        detectCandidatePackages();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        hintImageLayout = (FrameLayout) findViewById(R.id.hint_image_layout);
        startSettingImage = (ImageView) findViewById(R.id.start_setting);
        clearOwnDefaultLayout = (LinearLayout) findViewById(R.id.clear_own_default);
        spaceView = findViewById(R.id.space);
        hintText = (TextView) findViewById(R.id.hint_text);
        hintIconLayout = (LinearLayout) findViewById(R.id.hint_icon);
        clearAnotherDefaultText = (TextView) findViewById(R.id.clear_another_default);
        // Only the hint row is wired to onClick, whose single case is this id.
        findViewById(R.id.hint_text_layout).setOnClickListener(this);
        defaultPackageName = BrowserUtils.getDefaultBrowserPackage(this);
    }

    private void detectCandidatePackages() {
        candidatePackages.clear();
        // Both manufacturer and brand are checked because either may carry the vendor name;
        // upper-casing lets the later substring test match exactly.
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        String brand = Build.BRAND.toUpperCase();
        if ("HUAWEI".equalsIgnoreCase(manufacturer) || "HUAWEI".equalsIgnoreCase(brand)) {
            candidatePackages.add("com.huawei.android.internal.app");
            // Huawei uses the system screen only when DeviceUtils reports support and the ROM
            // version is at most 4; version 5, for example, leaves it false.
            canManageDefaultApps = DeviceUtils.supportsDefaultAppsSettings() && BrowserUtils.getRomVersion() <= 4;
        } else if ("LENOVO".equalsIgnoreCase(manufacturer) || "LENOVO".equalsIgnoreCase(brand)) {
            candidatePackages.add("com.zui.resolver");
            candidatePackages.add("android");
        } else {
            candidatePackages.add("android");
            canManageDefaultApps = DeviceUtils.supportsDefaultAppsSettings();
            // The marker string is searched with contains, so a manufacturer or brand found inside
            // it, such as SAMSUNG, turns the system screen off again even when it is supported.
            if ("***XIAOMI******SAMSUNG******HTC******NOKIA******LGE******LENOVO***".contains(manufacturer) || "***XIAOMI******SAMSUNG******HTC******NOKIA******LGE******LENOVO***".contains(brand)) {
                canManageDefaultApps = false;
            }
        }
    }

    /**
     * Linear scan calling equals on each candidate, so a null defaultPackageName simply yields
     * false.
     */
    private boolean isInCandidatePackages() {
        for (String candidate : candidatePackages) {
            if (candidate.equals(defaultPackageName))
                return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-read first because the returned screen may have changed the default, and the branches
        // below depend on the new value.
        defaultPackageName = BrowserUtils.getDefaultBrowserPackage(this);
        // 300 is app details, 301 the browsable web intent, 302 the default-apps screen; any other
        // code only refreshes the field.
        switch (requestCode) {
            case 300:
            case 302:
                // When ActivityUtils.shouldFinish says so the screen closes and the layout is not
                // refreshed.
                boolean finish = ActivityUtils.shouldFinish(DefaultBrowserActivity.this);
                if (finish) {
                    finish();
                    return;
                }
                updateViewState();
                break;
            case 301:
                // Only the web-intent path reports failure, with a toast when this app is still
                // not the default.
                if (!getPackageName().equals(defaultPackageName)) {
                    ToastUtil.show(DefaultBrowserActivity.this, R.string.settings_default_browser_failed);
                }
                boolean f = ActivityUtils.shouldFinish(DefaultBrowserActivity.this);
                if (f) {
                    finish();
                    return;
                }
                updateViewState();
                break;
        }
    }

    /**
     * Opens the system app-details page for the given package so its default can be cleared; a
     * launch failure is swallowed and the screen stays as it is.
     */
    private void openAppSettings(String defaultPackageName) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", defaultPackageName, null);
        intent.setData(uri);
        try {
            startActivityForResult(intent, 300);
        } catch (Exception e) {
            // do nothing
        }
    }

    private void openBrowserWebsite() {
        // A VIEW intent with the default and browsable categories and an http address with no
        // type, so it resolves among installed browsers; the extra is keyed by this app's package
        // name.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra(getPackageName(), "Acme");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setDataAndType(Uri.parse("http://www.acme.example"), null);
        startActivityForResult(intent, 301);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hint_text_layout:
                // Same three-way choice as updateViewState, so the action matches the hint on
                // screen.
                if (canManageDefaultApps) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                    try {
                        startActivityForResult(intent, 302);
                    } catch (Exception e) {
                        // A missing settings screen is only logged; nothing else changes.
                        LogUtils.log("DebugLog", "Default apps settings not exist");
                    }
                } else {
                    if (isInCandidatePackages()) {
                        openBrowserWebsite();
                    } else {
                        openAppSettings(defaultPackageName);
                    }
                }
                break;
        }
    }

    @Override
    public void onReleaseResources() {
        super.onReleaseResources();
        // Re-applies skin styling to the toolbar after the base class releases its resources.
        SkinManager.getInstance().applyToolbar(toolbar);
    }
}
