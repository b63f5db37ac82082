/*
 * Scrolls the fragment's tab deck to the tab manager's current index when run.
 */
package com.prisario.browser.activity.fragment;

final class TabScrollRunnable implements Runnable
{
	final NormalTabFragment	fragment;

	TabScrollRunnable(NormalTabFragment normalTabFragment)
	{
		this.fragment = normalTabFragment;
	}

	@Override
	public final void run()
	{
		fragment.deckView.scrollToPosition(fragment.tabManager.getCurrentIndex());
	}
}
