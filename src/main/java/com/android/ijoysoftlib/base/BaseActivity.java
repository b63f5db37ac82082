/*
 * Base activity that initializes the app, runs a fixed creation sequence (pre-create hook, window
 * setup, layout inflation, initData, initView) and sizes an optional status-bar spacer view to the
 * status bar or to a taller display cutout. The static cutoutInsetTop is shared by all instances,
 * so one measurement serves every later activity. Lifecycle callbacks go to AppLifecycleHelper and
 * to lifecycleDelegate, which also answers isActive. Permission results are routed back to this
 * class as the PermissionHelper.Callback.
 */
package com.android.ijoysoftlib.base;

import permission.PermissionHelper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import helper.AppLifecycleHelper;

import resource.StatusBarIds;

import tools.ActivityUtils;

import java.util.List;

import util.AppInitializer;
import util.DensityUtil;
import util.ScreenUtils;
import util.TaskExecutor;
import util.WindowUtils;

import lifecycle.LifecycleAware;
import lifecycle.LifecycleDelegate;

public abstract class BaseActivity extends AppCompatActivity implements PermissionHelper.Callback, LifecycleAware {
    /**
     * -1 means not yet measured, -2 means the cutout was checked and is not taller than the status
     * bar, and a positive value is the cutout's safe top inset in pixels.
     */
    public static int cutoutInsetTop = -1;
    public View contentView;
    public final LifecycleDelegate lifecycleDelegate = new LifecycleDelegate();
    protected boolean resumed;
    /**
     * Starts true and is cleared in onCreate and onResume; finish sets it again, so isDestroyed
     * reports true as soon as finish is called, before onDestroy runs.
     */
    private boolean destroyed = true;

    static {
        // Runs once when the class loads, so AppCompat can load vector drawables referenced from
        // resources in every subclass.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    //状态栏高度
    public static int getStatusBarHeight(Context activity) {
        // Both -1 and -2 fall back to the system status bar height; only a measured cutout inset
        // overrides it.
        if (cutoutInsetTop <= 0) {
            return ScreenUtils.getStatusBarHeightPx(activity);
        }
        return cutoutInsetTop;
    }

    /**
     * Return -1 to skip inflation in onCreate, leaving the subclass to set its own content view.
     */
    protected abstract int getLayoutId();

    @Override
    public void finish() {
        this.destroyed = true;
        super.finish();
    }

    /**
     * Hook that runs before super.onCreate and before any window setup.
     */
    public void beforeCreate() {
    }

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public boolean isDestroyed() {
        return this.destroyed;
    }

    protected boolean isImmersiveEnabled() {
        return false;
    }

    protected boolean isLightStatusBar() {
        return false;
    }

    public boolean isWindowSetupSkipped() {
        return false;
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
    }


    public void applyStatusBarColor(int color) {
        ActivityUtils.setStatusBarColor(this, color);
    }


    public void refreshStatusBarHeight() {
        updateStatusBarHeight(contentView, false);

    }

    public void updateStatusBarHeight(View view, boolean fullScreen) {
        if (view == null) {
            return;
        }
        View statusBar = view.findViewById(StatusBarIds.statusBar);
        if (statusBar != null) {
            ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            }
            // In full screen the spacer collapses to zero height; otherwise it takes the status
            // bar or cutout height.
            layoutParams.height = fullScreen ? 0 : getStatusBarHeight(this);
            statusBar.setLayoutParams(layoutParams);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Only the unmeasured state posts a check, so once a result is stored (positive or -2)
            // later calls skip it. If the insets or the cutout are null, the value stays -1 and
            // the next call tries again.
            if (cutoutInsetTop == -1) {
                // Re-measure once the cutout insets are known
                TaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WindowInsets rootWindowInsets = view.getRootWindowInsets();
                        if (rootWindowInsets != null) {
                            DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                            if (displayCutout != null) {
                                int safeInsetTop = displayCutout.getSafeInsetTop();
                                int diffPx = DensityUtil.dpToPx(BaseActivity.this, 3f);
                                // The cutout counts only if it exceeds the status bar by more than
                                // 3dp. For example, with a 72px status bar at density 3 the margin
                                // is 9px, so a 96px inset is stored and re-applied, while an 80px
                                // inset yields -2.
                                if (safeInsetTop > ScreenUtils.getStatusBarHeightPx(BaseActivity.this) + diffPx) {
                                    cutoutInsetTop = safeInsetTop;
                                    updateStatusBarHeight(view, fullScreen);
                                } else {
                                    cutoutInsetTop = -2;
                                }
                            }
                        }
                    }
                }, 500);
            }
        }
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        WindowUtils.refreshWindow(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        AppLifecycleHelper.onConfigurationChanged(this, configuration);
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        destroyed = false;

        AppInitializer.getInstance().init(getApplication());

        beforeCreate();
        super.onCreate(bundle);
        AppLifecycleHelper.onCreate(this, bundle);
        // Subclasses that skip window setup also skip layout inflation, initData, initView and the
        // spacer sizing.
        if (isWindowSetupSkipped()) {
            return;
        }

        // Translucent status is added and then cleared, and the window draws its own bar
        // background in transparent, leaving the strip that the spacer view is sized for.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);

        if (getLayoutId() != -1) {
            View contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
            setContentView(contentView);
        }

        // initData runs before initView, so views are built after the data step.
        // refreshStatusBarHeight comes last because it reads contentView.
        initData(bundle);
        initView();
        refreshStatusBarHeight();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        AppLifecycleHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The delegate hears of the pause before the framework call, and resumed is cleared only
        // after it.
        lifecycleDelegate.onPause();
        super.onPause();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] iArr) {
        super.onRequestPermissionsResult(i, strings, iArr);
        // Passes the result to PermissionHelper with this activity as the Callback, whose grant
        // and deny hooks are empty by default.
        PermissionHelper.handleResult(i, strings, iArr, this);
    }

    @Override
    protected void onResume() {
        lifecycleDelegate.onResume();
        // Resuming clears destroyed again, keeping isDestroyed false while the activity is in
        // front.
        destroyed = false;
        AppLifecycleHelper.onResume(this);
        super.onResume();
        resumed = true;
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        lifecycleDelegate.onWindowFocusChanged(z);
    }

    @Override
    public boolean isActive() {
        return lifecycleDelegate.isActive();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent and passed to the View overload, so contentView is recorded
        // for both ways of setting content.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(contentView);
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        super.setContentView(view);
    }

    @Override
    public void startActivityForResult(Intent intent, int i, Bundle bundle) {
        super.startActivityForResult(intent, i, bundle);
        lifecycleDelegate.onStartActivityForResult(intent, i, bundle);
    }
}
