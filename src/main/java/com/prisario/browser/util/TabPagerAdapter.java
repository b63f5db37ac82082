/*
 * Pager adapter that serves a fixed list of fragments and their page titles. When no titles are
 * given, it uses each fragment's class name instead.
 */
package com.prisario.browser.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prisario.browser.activity.base.BaseFragment;

import java.util.List;

public final class TabPagerAdapter extends FragmentPagerAdapter {
	private List titles;
	private List fragments;

	public TabPagerAdapter(FragmentManager fragmentManager, List fragments, List titles) {
		super(fragmentManager);
		this.titles = titles;
		this.fragments = fragments;
	}

	/**
	 * Builds the tag that FragmentPagerAdapter gives a fragment it adds, so a caller can find that
	 * fragment through the FragmentManager.
	 */
	public static String makeFragmentTag(int viewPagerId, int fragmentId) {
		return "android:switcher:" + viewPagerId + ":" + fragmentId;
	}

	@Override
	public final Fragment getItem(int position) {
		return (Fragment) this.fragments.get(position);
	}

	@Override
	public final int getCount() {
		// A null fragment list counts as zero pages.
		return this.fragments == null ? 0 : this.fragments.size();
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		// Every fragment must be a BaseFragment when titles is null, because of the cast.
		return this.titles == null ? ((BaseFragment) this.fragments.get(position)).getClass().getSimpleName() : (String) this.titles.get(position);
	}
}
