/*
 * Builds its pager in onCreateView with swiping turned off, so pages change only through the
 * switch button in onClick. Opening the dialog also passes the home snapshot to SaveHomeBitmapTask
 * on a new thread and colors the root, bottom bar and activity margin view for night or day mode.
 * onClick handles the switch, close-all, add and back buttons. onDestroyView clears the margin
 * color and tells ActivityMain the tabs changed.
 */
package com.prisario.browser.home;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.activity.base.BaseDialogFragment;
import com.prisario.browser.activity.fragment.NormalTabFragment;
import com.prisario.browser.activity.fragment.IncognitoTabFragment;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.module.web.TabManager;
import com.prisario.browser.util.IntentUtils;
import com.prisario.browser.util.SettingsManager;
import com.prisario.browser.util.TabPagerAdapter;
import com.prisario.browser.view.CustomViewPager;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtils;

import java.util.ArrayList;

import secure.explorer.web.browser.R;
import yong.desk.weather.AdHelper;

/**
 * Full-screen tab switcher with two pages: page 0 holds NormalTabFragment and page 1 holds
 * IncognitoTabFragment with the incognito tabs. The page shown is kept in step with the trace
 * setting.
 */
public final class HomeTabDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Base folder on external storage. IncognitoTabFragment reads its fallback home snapshot from
     * here.
     */
    public static final String WEB_DIR = (Environment.getExternalStorageDirectory() + "/web/");
    private View rootView;
    private TabPagerAdapter pagerAdapter;
    /**
     * Created in onCreateView; onClick reads its page and id.
     */
    private CustomViewPager tabPager;
    /**
     * Set in onCreateView from ActivityMain; onClick uses it to make tabs.
     */
    TabManager webManager;

    @Override
    protected final Drawable getDialogBackground() {
        // Same value onCreateView uses as the day background.
        return new ColorDrawable(-14341319);
    }

    @Override
    protected final int getDialogWidth() {
        // Full screen width.
        return ScreenUtil.getScreenWidth(this.activity);
    }

    @Override
    protected final int getDialogHeight() {
        return -1;
    }

    @Override
    protected final float getDialogDimAmount() {
        // The activity behind is not dimmed.
        return 0.0f;
    }

    @Override
    protected final boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    public final void onClick(View view) {
        boolean incognito;
        switch (view.getId()) {
            case R.id.dialog_home_tab_btn:
                int position;
                // Both page fragments are looked up by the tag TabPagerAdapter builds from the
                // pager id and page index, since either may be used below.
                IncognitoTabFragment incognitoTabFragment = (IncognitoTabFragment) getChildFragmentManager().findFragmentByTag(TabPagerAdapter.makeFragmentTag(this.tabPager.getId(), 1));
                NormalTabFragment normalTabFragment = (NormalTabFragment) getChildFragmentManager().findFragmentByTag(TabPagerAdapter.makeFragmentTag(this.tabPager.getId(), 0));
                // Switch pages only once the current page has settled.
                if ((this.tabPager.getCurrentItem() == 0 ? !normalTabFragment.areAllCardsShown() : !incognitoTabFragment.isAnimationFinished()) ? false : true) {
                    // Flips the page: current 0 gives abs(-1) = 1, current 1 gives 0.
                    position = Math.abs(this.tabPager.getCurrentItem() - 1);
                    this.tabPager.setCurrentItem(position);
                    if (position == 1) {
                        incognito = true;
                    } else {
                        incognito = false;
                    }
                    view.setSelected(incognito);
                    // The trace setting follows the page just shown, so trace is on exactly when
                    // the incognito page shows.
                    SettingsManager.getInstance().setTrace(incognito);
                    if (incognito) {
                        // An empty incognito page gets a new tab, then refreshTabs so its deck
                        // lists it before selectCurrentTab runs.
                        if (incognitoTabFragment.isTabListEmpty()) {
                            this.webManager.newTab(false);
                            incognitoTabFragment.refreshTabs();
                        }
                        incognitoTabFragment.selectCurrentTab();
                        return;
                    }
                    // The normal page gets the same treatment, then scrolls to the current tab.
                    if (normalTabFragment.isTabListEmpty()) {
                        this.webManager.newTab(false);
                        normalTabFragment.refreshTabs();
                    }
                    normalTabFragment.scrollToCurrentTab();
                    return;
                }
                // A press while a page is still settling is ignored.
                return;
            case R.id.dialog_home_tab_clear_all:
                DialogParams params = IntentUtils.buildDialogConfig(this.activity);
                params.message = getString(R.string.close_all_tabs);
                params.negativeText = getString(R.string.cancel);
                params.positiveText = getString(R.string.confirm);
                // Tabs are reset only if the user confirms.
                params.positiveListener = new HomeResetListener(this);
                DialogUtils.showDialog(this.activity, params);
                return;
            case R.id.dialog_home_tab_add:
                // The trace setting is taken from the page on view before newTab runs.
                dismiss();
                SettingsManager settingsManager = SettingsManager.getInstance();
                if (this.tabPager.getCurrentItem() == 1) {
                    incognito = true;
                } else {
                    incognito = false;
                }
                settingsManager.setTrace(incognito);
                AdHelper.showOtherAd(this.activity);
                this.webManager.newTab(false);
                return;
            case R.id.dialog_home_tab_back:
                dismiss();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Starts as the night color for the activity margin view and is swapped for the day color
        // below.
        int i = -14408409;
        this.webManager = ((ActivityMain) this.activity).getTabManager();
        // The snapshot is read on the calling thread and only the bitmap is handed to the new
        // thread.
        Bitmap defaultBitmap = this.webManager.getHomeController().getSnapshot();
        new Thread(new SaveHomeBitmapTask(this, defaultBitmap)).start();
        this.rootView = layoutInflater.inflate(R.layout.dialog_home_tab, null);
        this.rootView.findViewById(R.id.dialog_home_tab_add).setOnClickListener(this);
        this.rootView.findViewById(R.id.dialog_home_tab_back).setOnClickListener(this);
        this.rootView.findViewById(R.id.dialog_home_tab_clear_all).setOnClickListener(this);
        View tabSwitchButton = this.rootView.findViewById(R.id.dialog_home_tab_btn);
        Configuration configuration = this.activity.getResources().getConfiguration();
        // Landscape on small and normal screens.
        if (configuration.orientation == 2 && (configuration.screenLayout & 15) < 3) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabSwitchButton.getLayoutParams();
            layoutParams.topMargin = 0;
            // The top margin is cleared and a -8dp bottom margin pulls the button closer to what
            // follows it.
            layoutParams.bottomMargin = DensityUtil.dpToPx(this.activity, -8.0f);
            tabSwitchButton.setLayoutParams(layoutParams);
        }
        tabSwitchButton.setOnClickListener(this);
        View bottomBar = this.rootView.findViewById(R.id.bottom_bar);
        View view = this.rootView;
        int color;
        // Root and bottom bar share one day color but get different night colors.
        if (ThemeManager.getInstance().isNightMode()) {
            color = -14408409;
        } else {
            color = -14341319;
        }
        view.setBackgroundColor(color);
        if (ThemeManager.getInstance().isNightMode()) {
            color = -15262943;
        } else {
            color = -14341319;
        }
        bottomBar.setBackgroundColor(color);
        this.tabPager = (CustomViewPager) this.rootView.findViewById(R.id.tab_pager);
        ArrayList arrayList = new ArrayList();
        arrayList.add(new NormalTabFragment());
        arrayList.add(new IncognitoTabFragment());
        this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), arrayList, null);
        this.tabPager.setAdapter(this.pagerAdapter);
        // Swiping is off, so a page change goes through onClick, which also updates the trace
        // setting and button state.
        this.tabPager.setPagingEnabled(false);
        // The opening page matches the trace setting: page 1 when trace is on, else page 0.
        if (SettingsManager.getInstance().isTrace()) {
            tabSwitchButton.setSelected(true);
            this.tabPager.setCurrentItem(1);
        } else {
            tabSwitchButton.setSelected(false);
            this.tabPager.setCurrentItem(0);
        }
        // Recolors a view owned by the activity; onDestroyView puts it back to 0, which is
        // transparent.
        View actionBarMarginTop = this.activity.findViewById(R.id.action_bar_margin_top);
        if (!ThemeManager.getInstance().isNightMode()) {
            i = -14341319;
        }
        actionBarMarginTop.setBackgroundColor(i);
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        this.activity.findViewById(R.id.action_bar_margin_top).setBackgroundColor(0);
        ((ActivityMain) this.activity).onTabsChanged();
        super.onDestroyView();
    }
}
