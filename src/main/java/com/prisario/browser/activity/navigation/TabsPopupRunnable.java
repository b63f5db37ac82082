/*
 * Reshows the controller's existing tabs dialog under the same tag; showTabsDialog posts it after
 * dismissing that dialog.
 */
package com.prisario.browser.activity.navigation;

final class TabsPopupRunnable implements Runnable
{
	final NavigationController	controller;

	TabsPopupRunnable(NavigationController navigationController)
	{
		this.controller = navigationController;
	}

	@Override
	public final void run()
	{
		controller.tabsDialog.show(controller.activity.getSupportFragmentManager(), "HomeTabDialog");
	}
}
