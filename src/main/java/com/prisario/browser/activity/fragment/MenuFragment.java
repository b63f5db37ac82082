/*
 * Hosts the bookmark and history pages in a ViewPager with icon tabs and a shared toolbar. The
 * toolbar's edit item asks the current page to enter edit mode; if it does, the back icon and edit
 * item are hidden and the intercept view becomes clickable. exitEditState, called by a page when
 * its edit mode ends, undoes all three. The done button, which the history page shows and hides,
 * ends edit mode on the current page.
 */
package com.prisario.browser.activity.fragment;

import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.prisario.browser.activity.base.BaseFragment;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.TabPagerAdapter;
import com.lb.library.StateDrawables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import secure.explorer.web.browser.R;

public final class MenuFragment extends BaseFragment implements ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener, View.OnClickListener {
	private TabLayout tabLayout;
        private View interceptView,rootView;
	private List fragments;
	private Toolbar toolbar;
        private TabPagerAdapter pagerAdapter;
	private ViewPager viewPager;
 
	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_menu_left;
	}
	/**
	 * Icon resources must be bitmaps for the cast. ColorStateList takes the first matching state
	 * set, so selected tabs get the accent color and the others the icon color.
	 */
	private Drawable getTabIcon(int iconResId) {
		Drawable drawable = DrawableCompat.wrap((BitmapDrawable) this.activity.getResources().getDrawable(iconResId));
		DrawableCompat.setTintList(drawable, new ColorStateList(new int[][]{StateDrawables.SELECTED_STATE, StateDrawables.EMPTY_STATE}, new int[]{ThemeManager.getInstance().getAccentColor(), ThemeManager.getInstance().getIconColor()}));
		return drawable;
	}
	@Override
	public final void onPageScrollStateChanged(int state) {
		// The edit item ignores taps while a page is being dragged and accepts them again once the
		// pager is idle; the settling state leaves it as it was.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			this.toolbar.findViewById(R.id.edit).setClickable(true);
		} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			this.toolbar.findViewById(R.id.edit).setClickable(false);
		}
		
	}
	@Override
	public final void onPageScrolled(int position, float positionOffset, int offsetPixels) {
	}

	@Override
	protected final void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
		this.rootView = view;
		this.toolbar = (Toolbar) view.findViewById(R.id.bm_history_toolbar);
		this.toolbar.setNavigationOnClickListener(new MenuBackListener(this));
		this.toolbar.inflateMenu(R.menu.bm_history_menu);
		this.toolbar.setOnMenuItemClickListener(this);
		this.interceptView = view.findViewById(R.id.intercept_view);
		this.viewPager = (ViewPager) view.findViewById(R.id.menu_pager);
		// The order matters: onClick and onPageSelected treat index 0 as bookmarks and 1 as history.
		this.fragments = new ArrayList(2);
		this.fragments.add(BookmarkFragment.newInstance());
		this.fragments.add(HistoryFragment.newInstance());
		this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), this.fragments, null);
		this.viewPager.setAdapter(this.pagerAdapter);
		view.findViewById(R.id.done).setOnClickListener(this);
		this.tabLayout = (TabLayout) view.findViewById(R.id.menu_tab_layout);
		// The tabs made here are replaced with icon-only tabs by onThemeChanged below.
		this.tabLayout.setupWithViewPager(this.viewPager);
		this.viewPager.addOnPageChangeListener(this);
		onThemeChanged();
		 adjustActionBarMargin(view);

	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {
		// The current page is found by the tag TabPagerAdapter builds from the pager id and
		// position; any page that is not a BookmarkFragment is cast to HistoryFragment.
		BaseFragment baseFragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(TabPagerAdapter.makeFragmentTag(this.viewPager.getId(), this.viewPager.getCurrentItem()));
		// A false return, as for an empty list, leaves the toolbar untouched; the method returns
		// false in both cases.
		if (!(baseFragment instanceof BookmarkFragment ? ((BookmarkFragment) baseFragment).tryEnterEditMode() : ((HistoryFragment) baseFragment).tryEnterEditMode())) {
			return false;
		}
		this.toolbar.setNavigationIcon(null);
		menuItem.setVisible(false);
		// Reversed by exitEditState.
		this.interceptView.setClickable(true);
		return false;
	}

	@Override
	public final void onPageSelected(int position) {
		 this.toolbar.setTitle(position == 0 ? R.string.bookmark : R.string.history);
	}

	@Override
	public final void registerFragment() {
		// Forwards registration to every non-null child fragment, each of which must be a
		// BaseFragment.
		List list = getChildFragmentManager().getFragments();
		if (list != null) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Fragment fragment = (Fragment) it.next();
				if (fragment != null) {
					((BaseFragment) fragment).registerFragment();
				}
			}
		}
	}

	public final Fragment getCurrentFragment() {
		return (Fragment) this.fragments.get(this.viewPager.getCurrentItem());
	}

	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();
		// Tabs are rebuilt in pager order, bookmark then history, so their tints pick up the
		// current theme colors.
		tabLayout.removeAllTabs();
		tabLayout.addTab(tabLayout.newTab().setIcon(getTabIcon(R.drawable.ic_bookmark)));
		tabLayout.addTab(this.tabLayout.newTab().setIcon(getTabIcon(R.drawable.ic_history)));
		ThemeManager instance = ThemeManager.getInstance();
		this.tabLayout.setSelectedTabIndicatorColor(instance.getAccentColor());
		// Unselected tab text uses the title color passed through adjustAlpha; the selected tab
		// uses it unchanged.
		this.tabLayout.setTabTextColors(ThemeManager.adjustAlpha(instance.getTitleColor()), instance.getTitleColor());
		ThemeManager.getInstance().styleToolbar(this.toolbar);
		MenuItem editItem = this.toolbar.getMenu().findItem(R.id.edit);
		// The edit icon is recreated and tinted with the text color on each theme change.
		VectorDrawableCompat editDrawable = VectorDrawableCompat.create(this.activity.getResources(), R.drawable.ic_edit_24dp, this.activity.getTheme());
		editDrawable.setTint(ThemeManager.getInstance().getTextColor());
		editItem.setIcon(editDrawable);
 	}

	public final void exitEditState() {
		// Undoes onMenuItemClick: the back icon returns, the toolbar is styled again with it in
		// place, the edit item shows and the intercept view stops taking clicks.
		this.toolbar.setNavigationIcon(R.drawable.ic_back_24dp);
		ThemeManager.getInstance().styleToolbar(this.toolbar);
		this.toolbar.getMenu().findItem(R.id.edit).setVisible(true);
		this.interceptView.setClickable(false);
	}
        
         public final void reloadViews() {
            // Reapplies the action-bar margin to the root view kept from initViews.
            adjustActionBarMargin(rootView);
         }
         

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.done) {
			// Ends edit mode on the page the pager currently shows, taken from the fragments list
			// by index.
			if (this.viewPager.getCurrentItem() == 0) {
				((BookmarkFragment) this.fragments.get(0)).exitEditMode();
			} else {
				((HistoryFragment) this.fragments.get(1)).exitEditMode();
			}
		}
	}
}
