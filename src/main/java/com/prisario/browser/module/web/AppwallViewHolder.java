/*
 * View holder for the app wall tile at position 0 of the home grid. A click asks the
 * AppWallManager singleton to show its app wall for the display's activity. refresh is called by
 * HomeAdapter on bind; it reapplies the theme to the whole item and sets the ad label color for
 * night or day mode.
 */
package com.prisario.browser.module.web;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prisario.appwall.AppWallManager;
import com.prisario.browser.module.theme.ThemeManager;

import secure.explorer.web.browser.R;

final class AppwallViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final HomePageDisplay display;
    private TextView adLabel;

    AppwallViewHolder(HomePageDisplay display, View view) {
    	super(view);
    	this.display = display;
    	display.setRippleEffect(view);
    	this.adLabel = (TextView) view.findViewById(R.id.appwall_item_ad);
    	// The ad label is dimmed to 80 percent opacity once, at creation; refresh changes only its
    	// color.
    	this.adLabel.setAlpha(0.8f);
    	view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        AppWallManager.getInstance().showAppWall(this.display.activity, null);
    }

    final void refresh() {
        ThemeManager.getInstance().applyTheme(this.itemView);
        this.adLabel.setTextColor(ThemeManager.getInstance().isNightMode() ? -2136101459 : -2137417319);
    }
}
