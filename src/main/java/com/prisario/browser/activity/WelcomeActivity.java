/*
 * Runs the launch screen: it marks the user agreement, initializes app-wide services and then
 * forwards to MainActivity. initView calls continueLaunch right away. After a 1500 ms delay,
 * initApp runs an agreement check whose callback opens MainActivity. If the activity is not the
 * task root and agreement was already recorded, onPrepare skips the screen and forwards at once.
 * Write-storage permission results and activity result 3001 either resume continueLaunch, show a
 * rationale dialog or end the activity.
 */
package com.prisario.browser.activity;

import a7.PermissionChecker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prisario.browser.activity.base.WebBaseActivity;
import com.lb.library.AndroidUtil;

import r6.AppConfig;
import r6.NavigationUtil;
import r6.TaskExecutor;
import r6.WindowStyle;

import secure.explorer.web.browser.R;

import v5.AppConfigs;
import v5.AppInitializer;
import v5.BrowserUtils;
import v5.PermissionUtil;

import w6.DialogBuilder;

import c2.StatusBarUtil;

public class WelcomeActivity extends WebBaseActivity {

    private View rootView;
    private View bottomSpaceView;
    private final String[] permissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_COARSE_LOCATION"
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void applyTheme() {
        setTheme(BrowserUtils.getTheme());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rootView = findViewById(R.id.root);
        bottomSpaceView = findViewById(R.id.bottom_space);
        // The bottom spacer is shown only when a navigation bar exists, and onConfigurationChanged
        // recomputes it.
        bottomSpaceView.setVisibility(NavigationUtil.hasNavigationBar(this) ? View.VISIBLE : View.GONE);
        continueLaunch();
    }


    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    protected boolean isNavigationBarTransparent() {
        return true;
    }

    @Override
    public boolean onPrepare() {
        // Forwards without a transition animation and returns true instead of running the base
        // preparation.
        if (!isTaskRoot() && AppConfig.getInstance().isAgreed()) {
            overridePendingTransition(0, 0);
            openMainActivity();
            return true;
        }
        return super.onPrepare();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Holding write-storage permission resumes the launch; otherwise the activity ends.
        if (requestCode == 3001) {
            if (PermissionChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                continueLaunch();
            } else {
                AndroidUtil.end(this);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        bottomSpaceView.setVisibility(NavigationUtil.hasNavigationBar(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Finds the write-storage entry among the results; if it was not part of the request,
            // the launch simply continues. An empty grantResults array does nothing.
            int index = -1;
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    index = i;
                }
            }
            if (grantResults.length > 0) {
                if (index != -1) {
                    switch (grantResults[index]) {
                        case PackageManager.PERMISSION_GRANTED:
                            continueLaunch();
                            break;
                        case PackageManager.PERMISSION_DENIED:
                            DialogBuilder.showDialog(this, PermissionUtil.rationaleParams(this, 0));
                            break;
                    }
                } else {
                    continueLaunch();
                }
            }
        } else if (requestCode == 3000) {
            AndroidUtil.end(this);
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void applyStyle() {
        WindowStyle.applyNavigationBar(this, true, 0);
        WindowStyle.applyStatusBar(this, Color.WHITE, true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public void continueLaunch() {
        // The agreement flag is set before initApp, so a later launch that is not the task root
        // forwards directly from onPrepare.
        rootView.setVisibility(View.VISIBLE);
        StatusBarUtil.applyConfig(getApplicationContext(), AppConfigs.getDefault());
        AppConfig.getInstance().setAgreed(true);
        initApp();
    }

    private void openMainActivity() {
        // Copies the launch intent's action, and its data together with its type, so content
        // opened through this screen reaches MainActivity. The type is copied only when data is
        // present.
        Intent intent = new Intent(this, MainActivity.class);
        Intent data = getIntent();
        if (data != null) {
            if (!TextUtils.isEmpty(data.getAction())) {
                intent.setAction(data.getAction());
            }
            if (data.getData() != null) {
                intent.setDataAndType(data.getData(), data.getType());
            }
        }
        startActivity(intent);
        AndroidUtil.end(this);
    }

    private void initApp() {
        AppInitializer.init(getApplicationContext());
        StatusBarUtil.init(getApplicationContext());
        adjustRootView(rootView, false);
        // Waits 1500 ms before the agreement check, whose Runnable opens MainActivity.
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                StatusBarUtil.checkAgreement(WelcomeActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        openMainActivity();
                    }
                });
            }
        }, 1500);
    }
}
