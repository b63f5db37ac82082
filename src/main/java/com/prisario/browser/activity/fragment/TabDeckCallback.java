/*
 * Bridges deck events to the tab fragment. It serves the fragment's tabList as the deck's data. On
 * a card tap it dismisses the parent dialog and switches to that tab. When a card is swiped away,
 * it keeps tabList and the tab manager in step.
 */
package com.prisario.browser.activity.fragment;

import android.support.v4.app.DialogFragment;

import com.prisario.browser.module.web.CustomWebView;
import com.prisario.stackview.views.DeckCallback;
import com.prisario.stackview.views.DeckChildView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class TabDeckCallback implements DeckCallback
{
	final NormalTabFragment	fragment;

	TabDeckCallback(NormalTabFragment normalTabFragment)
	{
		this.fragment = normalTabFragment;
	}

	@Override
	public final ArrayList getTabList()
	{
		return fragment.tabList;
	}

	@Override
	public final void onCardSelected(Object o)
	{
		// The parent dialog is dismissed first, then the chosen tab is passed to switchToTab.
		CustomWebView userData = (CustomWebView) o;
		((DialogFragment) fragment.getParentFragment()).dismiss();
		fragment.tabManager.switchToTab(userData);
	}

	/**
	 * The tab is dropped from tabList first, so removeTabAndReplace can be told whether any normal
	 * tab is left. Example with three tabs: removing the current tab at position 2 leaves a size
	 * of 2, position equals size, so index 1 becomes current. Removing it at position 0 makes the
	 * old second tab, now at index 0, current.
	 */
	@Override
	public final void onCardRemoved(Object o, int position)
	{
		CustomWebView userData = (CustomWebView) o;
		fragment.tabList.remove(position);
		// Read before the removal, so the check below still knows whether the removed tab was the
		// current one.
		CustomWebView currentTab = fragment.tabManager.getCurrentTab();
		fragment.tabManager.removeTabAndReplace(userData, fragment.tabList.size() == 0);
		if (fragment.tabList.size() <= 0)
		{
			((DialogFragment) fragment.getParentFragment()).dismiss();
		}
		else
		{
			// The removed card was the current tab: move to its neighbour
			if (userData.equals(currentTab))
			{
				if (position == fragment.tabList.size())
				{
					fragment.tabManager.switchToTab((CustomWebView) fragment.tabList.get(position - 1));
				}
				else
				{
					fragment.tabManager.switchToTab((CustomWebView) fragment.tabList.get(position));
				}
			}
			// The current tab's card is rebound so the highlight colour moves to the new current
			// tab.
			fragment.deckView.notifyDataSetChanged();
			DeckChildView deckChildView = (DeckChildView) fragment.deckView.getChildViewMap().get(fragment.tabManager.getCurrentTab());
			fragment.updateTabCard(fragment.tabManager.getCurrentTab(), deckChildView);
		}
	}

	@Override
	public final void onCardViewAttached(WeakReference reference, Object o)
	{
		CustomWebView userData = (CustomWebView) o;
		// The reference may already be cleared; updateTabCard ignores a null view.
		fragment.updateTabCard(userData, (DeckChildView) reference.get());
	}
}
