/*
 * Download screen with two tabs, offline pages and downloads, shown in a ViewPager fed by
 * TabPagerAdapter and labelled through a TabLayout. The back press is offered to the fragment on
 * the visible page, and theme changes recolour the toolbar and the tabs.
 */
package com.prisario.browser.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.prisario.browser.activity.base.BaseFragment;
import com.prisario.browser.activity.fragment.DownloadFragment;
import com.prisario.browser.activity.fragment.OfflineFragment;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.TabPagerAdapter;

import java.util.ArrayList;

import secure.explorer.web.browser.R;

public class ActivityDownload extends ActivityBase {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    protected final void initContent(Bundle bundle) {
        toolbar = (Toolbar) findViewById(R.id.download_tb);
        toolbar.setNavigationOnClickListener(new DownloadBackListener(this));
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        OfflineFragment offlineFragment = new OfflineFragment();
        DownloadFragment downloadFragment = new DownloadFragment();
        // Index 0 is the offline page and index 1 the download page; the titles must be added in
        // the same order.
        ArrayList fragments = new ArrayList();
        fragments.add(offlineFragment);
        fragments.add(downloadFragment);
        ArrayList titles = new ArrayList();
        titles.add(getResources().getString(R.string.offline_page));
        titles.add(getResources().getString(R.string.download));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Builds the tabs from the adapter's pages and keeps tab selection and paging in step.
        tabLayout.setupWithViewPager(viewPager);
        applyActionBarHeight();
        onThemeChanged();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        ThemeManager.getInstance().styleToolbar(toolbar);
        ThemeManager instance = ThemeManager.getInstance();
        tabLayout.setSelectedTabIndicatorColor(instance.getAccentColor());
        // Unselected tab text uses an alpha-adjusted text colour; the selected tab uses the accent
        // colour.
        tabLayout.setTabTextColors(ThemeManager.adjustAlpha(instance.getTextColor()), instance.getAccentColor());
    }

    @Override
    public void onBackPressed() {
        // Only leave the screen when the visible page does not consume the back press itself
        BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(TabPagerAdapter.makeFragmentTag(viewPager.getId(), viewPager.getCurrentItem()));
        if (baseFragment instanceof OfflineFragment) {
            if (((OfflineFragment) baseFragment).handleBackPressed()) {
                super.onBackPressed();
            }
        } else if (((DownloadFragment) baseFragment).handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
