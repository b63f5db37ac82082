/*
 * Shows the non-incognito browser tabs as a deck of cards. initViews copies those tabs from the
 * activity's tab manager into tabList, which TabDeckCallback hands to the DeckView as its data.
 * The deck reports taps, swipes and attached cards back through that callback, and updateTabCard
 * fills each card with a title, a snapshot and a highlight colour. A posted runnable then scrolls
 * the deck to the current tab.
 */
package com.prisario.browser.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.activity.base.BaseFragment;
import com.prisario.browser.home.HomeTabDialog;
import com.prisario.browser.module.web.CustomWebView;
import com.prisario.browser.module.web.TabManager;
import com.prisario.stackview.views.DeckCallback;
import com.prisario.stackview.views.DeckChildView;
import com.prisario.stackview.views.DeckView;
import com.lb.library.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

import secure.explorer.web.browser.R;

public final class NormalTabFragment extends BaseFragment
{
	/**
	 * 5dp converted to pixels, set in initViews.
	 */
	float				cornerRadius;
	DeckCallback		deckCallback;
	public DeckView		deckView;
	TabManager			tabManager;
	/**
	 * Holds CustomWebView entries for non-incognito tabs only, in tab-manager order;
	 * TabDeckCallback removes entries from it by card position.
	 */
	ArrayList			tabList;

	public NormalTabFragment()
	{
		this.deckCallback = new TabDeckCallback(this);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_normal_tab;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initViews(View fragmentView, LayoutInflater layoutInflater, Bundle savedInstanceState)
	{
		tabManager = ((ActivityMain) activity).getTabManager();
		cornerRadius = DensityUtil.dpToPx(activity, 5.0F);
		tabList = new ArrayList();
		for (int i = 0; i < tabManager.getTabCount(); ++i)
		{
			CustomWebView webView = tabManager.getTab(i);
			if (!webView.settingsParams.isIncognito())
			{
				tabList.add(webView);
			}
		}

		deckView = (DeckView) fragmentView.findViewById(R.id.deckview);
		deckView.setCallback(deckCallback);
		fragmentView.post(new TabScrollRunnable(this));
	}

	public void updateTabCard(CustomWebView webView, DeckChildView deckChildView)
	{
		if (deckChildView != null)
		{
			String title = webView.getTitle();
			// A tab with no title shows the new-tab string.
			if (TextUtils.isEmpty(title))
			{
				title = activity.getString(R.string.new_tab);
			}

			Bitmap snapshot;
			if (webView.isHomePage())
			{
				snapshot = tabManager.getHomeController().getSnapshot();
			}
			else
			{
				snapshot = webView.getSnapshot();
			}

			// The current tab's card gets the theme blue; every other card uses the fixed colour
			// below.
			int color;
			if (tabManager.getCurrentTab().equals(webView))
			{
				color = activity.getResources().getColor(R.color.theme_color_blue);
			}
			else
			{
				color = 0x64000000;
			}

			Bitmap bitmap = snapshot;
			// When neither the home controller nor the web view has a snapshot, a default image is
			// read from disk; BitmapFactory.decodeFile returns null if that file cannot be
			// decoded, and the null is passed on to bindData.
			if (snapshot == null)
			{
				bitmap = BitmapFactory.decodeFile(HomeTabDialog.WEB_DIR + getContext().getPackageName() + "/HOME_DEFAULT_BMP");
			}

			deckChildView.bindData(webView, bitmap, title, color);

			// View outlines and outline clipping exist only from API 21, so cards on older devices
			// are not clipped.
			if (Build.VERSION.SDK_INT >= 21)
			{
				deckChildView.getChildAt(0).setOutlineProvider(new CardOutlineProvider(this));
				deckChildView.getChildAt(0).setClipToOutline(true);
			}
		}
	}

	public boolean isTabListEmpty()
	{
		return tabList.isEmpty();
	}

	public void refreshTabs()
	{
		// refreshing is set for the duration of the rebuild and cleared after
		// notifyDataSetChanged.
		deckView.refreshing = true;
		tabManager = ((ActivityMain) activity).getTabManager();
		for (int i = 0; i < tabManager.getTabCount(); ++i)
		{
			CustomWebView webView = tabManager.getTab(i);
			if (!webView.settingsParams.isIncognito())
			{
				tabList.add(webView);
			}
		}

		deckView.notifyDataSetChanged();
		deckView.refreshing = false;
	}

	public void scrollToCurrentTab()
	{
		// A private tab is not shown here, so switch back to the normal one
		if (tabManager.getCurrentTab().settingsParams.isIncognito())
		{
			tabManager.switchToTab(tabManager.normalWebView);
		}

		// Rebinds only the current tab's card; if the deck has no child view for that tab,
		// updateTabCard receives null and does nothing.
		updateTabCard(tabManager.getCurrentTab(), (DeckChildView) deckView.getChildViewMap().get(tabManager.getCurrentTab()));
	}

	/**
	 * Returns false as soon as one tab has a card whose alpha is not 1. Tabs without a card are
	 * skipped, so an empty deck returns true.
	 */
	public boolean areAllCardsShown()
	{
		HashMap<CustomWebView, DeckChildView> childs = deckView.getChildViewMap();
		for (CustomWebView child : (ArrayList<CustomWebView>) tabList)
		{
			if (childs.get(child) != null && ((DeckChildView) childs.get(child)).getAlpha() != 1.0f)
			{
				return false;
			}
		}
		return true;
	}
}
