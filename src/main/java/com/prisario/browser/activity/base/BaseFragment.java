/*
 * Base fragment that inflates a layout, hands it to the subclass, follows theme changes while its
 * view exists, and can load data off the UI path. registerFragment passes the fragment as a
 * Runnable to BackgroundExecutor. When run is called, it calls loadData on that thread and posts
 * the result to the UI thread in a BaseFragmentTask, which calls onDataLoaded. viewDestroyed is
 * false only between onCreateView and onDestroyView, and both run and the task check it before
 * doing work. Hidden state is saved and re-applied when the state is restored.
 */
package com.prisario.browser.activity.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.browser.database.BackgroundExecutor;
import com.prisario.browser.module.theme.ThemeListener;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.SettingsManager;
import com.lb.library.ScreenUtil;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import secure.explorer.web.browser.R;

public abstract class BaseFragment extends Fragment implements ThemeListener, Runnable {
    public Activity activity;
    private View rootView;
    /**
     * Starts as true, so run does nothing before a view exists. It is atomic because lifecycle
     * callbacks write it while run may read it on another thread.
     */
    AtomicBoolean viewDestroyed = new AtomicBoolean(true);

    /**
     * Sets the top margin placeholder to the status bar height, or to zero in full screen. This
     * happens only from KitKat on and only if the layout has that view.
     */
    public final void adjustActionBarMargin(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View actionBarViewTop = view.findViewById(R.id.action_bar_margin_top);
            if (actionBarViewTop != null) {
                ViewGroup.LayoutParams params = actionBarViewTop.getLayoutParams();
                if (params == null) {
                    // A placeholder with no layout params gets full width; its height is set just
                    // below.
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                }
                if (SettingsManager.getInstance().isFullScreenState()) {
                    params.height = 0;
                } else {
                    params.height = ScreenUtil.getStatusBarHeight(activity);
                }
                actionBarViewTop.setLayoutParams(params);
            }
        }
    }
    /**
     * fragment的布局id
     */
    protected abstract int getLayoutId();
    /**
     * 页面初始化
     */
    protected abstract void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState);
    /**
     * 后台查询数据
     */
    protected Object loadData() {
        // Runs on whatever thread calls run, not necessarily the UI thread. The result, even null,
        // reaches onDataLoaded unchanged.
        return null;
    }

    /**
     * Called on the UI thread with loadData's result. It is skipped if the view was destroyed
     * while loading.
     */
    protected void onDataLoaded(Object data) {

    }
    /**
     * 注册后台监听
     */
    public void registerFragment() {
        BackgroundExecutor.register(this);
    }

    @Override
    public void onThemeChanged() {
        // Restyles the current root view. The fragment listens only from onCreateView until
        // onDestroyView.
        ThemeManager.getInstance().applyTheme(rootView);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses getActivity if onAttach(Activity) has not set the field.
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        // Inflating with a null parent means the layout params of the layout's root element are
        // not applied.
        rootView = inflater.inflate(getLayoutId(), null);
        // Cleared before initViews, so loading started from initViews can deliver its result.
        viewDestroyed.set(false);
        initViews(rootView, inflater, savedInstanceState);
        // Added after initViews, so theme callbacks never see a view that is not set up yet.
        ThemeManager.getInstance().addListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Set first, so any BaseFragmentTask still pending skips onDataLoaded for this view.
        viewDestroyed.set(true);
        ThemeManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the support Fragment's private mChildFragmentManager to null
            // after detach. If the field is missing or cannot be accessed, the RuntimeException
            // stops the app.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // KEY_HIDDEN records whether the fragment was hidden, so a recreated instance can hide
        // itself again.
        outState.putBoolean("KEY_HIDDEN", isHidden());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean("KEY_HIDDEN", false)) {
            // commitAllowingStateLoss lets this commit go through even after the state has been
            // saved; a plain commit would throw there.
            getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void run() {
        // The flag is checked before the possibly slow loadData. BaseFragmentTask checks it again,
        // because the view can go away while loading.
        if (!viewDestroyed.get()) {
            Object data = loadData();
            // The load runs on the current thread, and only delivering the result is moved to the
            // UI thread.
            activity.runOnUiThread(new BaseFragmentTask(this, data));
        }
    }
}
