/*
 * Splash screen that starts ads and app state and then hands off to MainActivity. initViews makes
 * the window full-screen and translucent and shows a bottom spacer when a navigation bar exists.
 * It then calls checkPermissionsAndStart, which configures ads with a MainActivity filter, marks
 * the app initialized and starts a 1500 ms delay before the splash ad. When that ad finishes,
 * openMainActivity forwards the launch intent's action and data. A relaunch that is not the task
 * root, after initialization, skips all of this in onInterceptCreate.
 */
package com.prisario.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prisario.browser.activity.MainActivity;
import com.prisario.common.activity.base.WebBaseActivity;
import com.lb.library.AndroidUtil;

import ads.AppConfig;

import dialog.DialogUtils;

import filter.ActivityFilter;

import helper.AdHelper;
import helper.PermissionHelper;
import helper.StartupHelper;

import permission.PermissionUtils;

import secure.explorer.web.browser.R;

import utils.AppState;
import utils.ScreenUtils;
import utils.StatusBarUtils;
import utils.ThreadPool;

public class WelcomeActivity extends WebBaseActivity {
    /**
     * bottomSpace is shown only when a navigation bar is present, and is checked again on
     * configuration changes. rootView is made visible before startup.
     */
    private View bottomSpace, rootView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        StatusBarUtils.setTranslucent(this, true, 0);
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        rootView = findViewById(R.id.root);
        bottomSpace = findViewById(R.id.bottom_space);
        bottomSpace.setVisibility(ScreenUtils.hasNavigationBar(this) ? View.VISIBLE : View.GONE);
        checkPermissionsAndStart();
    }

    private void startSplashTimer() {
        // Helpers and ad config are initialized with the application context before the delayed
        // splash, so that the splash ad has its setup ready.
        StartupHelper.init(getApplicationContext());
        AppConfig.init(getApplicationContext());
        setupRootView(rootView, false);
        // Waits 1500 ms, then shows the splash ad. MainActivity opens only from the ad's
        // completion callback.
        ThreadPool.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                AppConfig.showSplash(WelcomeActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        openMainActivity();
                    }
                });
            }


        }, 1500);
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        return true;
    }

    @Override
    protected boolean isTranslucentNavBar() {
        return true;
    }

    @Override
    public boolean onInterceptCreate() {
        // A second launch into an existing task after initialization opens MainActivity with no
        // transition. It returns true instead of deferring to the base implementation.
        if (!isTaskRoot() && AppState.getInstance().isInitialized()) {
            overridePendingTransition(0, 0);
            openMainActivity();
            return true;
        }
        return super.onInterceptCreate();
    }


    public void checkPermissionsAndStart() {
        rootView.setVisibility(View.VISIBLE);

        // Accepts only MainActivity instances whose shouldFilter returns true. It is passed to
        // AppConfig.setup along with the ad config.
        ActivityFilter filter = new ActivityFilter() {
            @Override
            public boolean accept(Activity activity) {
                if (activity instanceof MainActivity) {
                    return ((MainActivity) activity).shouldFilter();
                }
                return false;
            }
        };
        AppConfig.setup(getApplicationContext(), filter, AdHelper.getConfig());
        // Set before the splash starts, so a later non-root launch takes the shortcut in
        // onInterceptCreate.
        AppState.getInstance().setInitialized(true);

        startSplashTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from request 3001, startup continues only if storage write permission is
        // now held. Otherwise the activity ends.
        if (requestCode == 3001) {
            if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                checkPermissionsAndStart();
            } else {
                AndroidUtil.end(this);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        bottomSpace.setVisibility(ScreenUtils.hasNavigationBar(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Finds where the storage permission sits in the result arrays. For example,
                // permissions [read, write] with results [granted, denied] give index 1, denied,
                // which shows the settings dialog.
                int storageIndex = -1;
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        storageIndex = i;
                    }
                }
                if (grantResults.length > 0) {
                    // A request that did not include storage permission continues startup just
                    // like a granted one.
                    if (storageIndex == -1 || grantResults[storageIndex] == PackageManager.PERMISSION_GRANTED) {
                        checkPermissionsAndStart();
                    } else {
                        if (grantResults[storageIndex] == PackageManager.PERMISSION_DENIED) {
                            DialogUtils.showPermissionDialog(this, PermissionHelper.getStorageSettingsParams(this, 0));
                        }
                    }
                }
                break;
            case 3000:
                AndroidUtil.end(this);
                break;
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        Intent fromIntent = getIntent();
        if (fromIntent != null) {
            if (!TextUtils.isEmpty(fromIntent.getAction())) {
                intent.setAction(fromIntent.getAction());
            }
            if (fromIntent.getData() != null) {
                // Data and MIME type are forwarded together, so a link that opened the app reaches
                // MainActivity unchanged.
                intent.setDataAndType(fromIntent.getData(), fromIntent.getType());
            }
        }
        startActivity(intent);
        // Ends the welcome screen so that Back from MainActivity does not return to the splash.
        AndroidUtil.end(this);
    }

}
