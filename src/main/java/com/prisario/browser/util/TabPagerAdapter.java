package com.prisario.browser.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.ap;
import android.support.v4.app.y;

import com.prisario.browser.activity.base.BaseFragment;

import java.util.List;

public final class TabPagerAdapter extends ap {
	private List titles;
	private List fragments;

	public TabPagerAdapter(y fragmentManager, List fragments, List titles) {
		super(fragmentManager);
		this.titles = titles;
		this.fragments = fragments;
	}

	/**
	 * Builds the tag FragmentPagerAdapter gives its fragments, used to find one already added. For
	 * example, pager 5 and fragment 0 give android:switcher:5:0.
	 */
	public static String makeFragmentTag(int viewPagerId, int fragmentId) {
		return "android:switcher:" + viewPagerId + ":" + (long) fragmentId;
	}

	@Override
	public final Fragment a(int position) {
		return (Fragment) this.fragments.get(position);
	}

	@Override
	public final int b() {
		// A null fragment list counts as empty.
		return this.fragments == null ? 0 : this.fragments.size();
	}

	@Override
	public final CharSequence b(int position) {
		// Without titles the fragment's class simple name is used, and that path requires
		// BaseFragment items.
		return this.titles == null ? ((BaseFragment) this.fragments.get(position)).getClass().getSimpleName() : (String) this.titles.get(position);
	}
}
