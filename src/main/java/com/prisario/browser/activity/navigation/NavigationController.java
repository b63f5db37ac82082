/*
 * Wires the main activity's bottom navigation bar: the back, forward, home, bookmark and tabs
 * buttons all route to one click handler. That handler forwards each tap to the tab manager or the
 * activity. Back and forward are enabled from outside through setNavigationEnabled, and
 * tintButtons gives both one tint list covering enabled and disabled states. The tabs dialog is
 * kept in tabsDialog so it is not opened twice and can be reopened by showTabsDialog.
 */
package com.prisario.browser.activity.navigation;

import android.content.res.ColorStateList;
import android.support.v4.widget.ImageViewCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.home.HomeTabDialog;
import com.prisario.browser.module.theme.ThemeManager;
import com.lb.library.StateDrawables;

import secure.explorer.web.browser.R;

public final class NavigationController implements OnClickListener
{
	ActivityMain	activity;
	/**
	 * The most recently created tabs dialog; TabsPopupRunnable also reads it to show the dialog
	 * again.
	 */
	HomeTabDialog	tabsDialog;
	private ImageView	backButton;
	private ImageView	forwardButton;
	private ImageView	bookmarkButton;
	private ImageView	homeButton;

	public NavigationController(ActivityMain activityMain)
	{
		this.activity = activityMain;
		backButton = (ImageView) activity.findViewById(R.id.navigation_back);
		forwardButton = (ImageView) activity.findViewById(R.id.navigation_forward);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);

		homeButton = (ImageView) activity.findViewById(R.id.navigation_home);
		homeButton.setOnClickListener(this);

		bookmarkButton = (ImageView) activity.findViewById(R.id.navigation_bookmark);
		bookmarkButton.setOnClickListener(this);
		activity.findViewById(R.id.navigation_tabs).setOnClickListener(this);
	}

	public final void tintButtons()
	{
		int color = ThemeManager.getInstance().getIconColor();
		ThemeManager.getInstance();
		// Disabled buttons use the icon color with a reduced alpha
		ColorStateList colorList = new ColorStateList(new int[][] { StateDrawables.DISABLED_STATE, StateDrawables.EMPTY_STATE }, new int[] { 0x4dffffff & color, color });
		ImageViewCompat.setImageTintList(backButton, colorList);
		ImageViewCompat.setImageTintList(forwardButton, colorList);
	}

	public final void setNavigationEnabled(boolean canLeft, boolean canRight)
	{
		// canLeft drives the back button and canRight the forward button.
		backButton.setEnabled(canLeft);
		forwardButton.setEnabled(canRight);
	}

	// Closes the open tabs dialog and shows it again shortly after
	public final void showTabsDialog()
	{
		if (tabsDialog != null && tabsDialog.isResumed())
		{
			tabsDialog.dismiss();
			// The same dialog instance is shown again after 200 ms, using the back button only to
			// post the delay; nothing happens when no dialog is resumed.
			backButton.postDelayed(new TabsPopupRunnable(this), 200);
		}
	}

	@Override
	public final void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.navigation_back:
			{
				activity.getTabManager().goBack();
				break;
			}
			case R.id.navigation_forward:
			{
				activity.getTabManager().goForward();
				break;
			}
			case R.id.navigation_home:
			{
				// Home loads the bundled home page asset, passing false through to loadUrlInTab.
				activity.getTabManager().loadUrlInTab("file:///android_asset/home/home_page.html", false);
				break;
			}
			case R.id.navigation_bookmark:
			{
				activity.showAddBookmarkDialog();
				break;
			}
			case R.id.navigation_tabs:
			{
				// A new dialog is built only when there is none, getDialog() returns null, or it is not
				// showing, so repeated taps do not stack dialogs.
				if (tabsDialog == null || tabsDialog.getDialog() == null || !tabsDialog.getDialog().isShowing())
				{
					tabsDialog = new HomeTabDialog();
					tabsDialog.show(activity.getSupportFragmentManager(), "HomeTabDialog");
				}

				break;
			}
		}
	}
}
