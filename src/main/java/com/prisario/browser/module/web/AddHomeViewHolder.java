/*
 * View holder for the add tile that ends the home grid (view type 3 in HomeAdapter). A click first
 * calls AdHelper.showOtherAd and then the display's showAddDialog.
 */
package com.prisario.browser.module.web;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import yong.desk.weather.AdHelper;

final class AddHomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final HomePageDisplay display;

    AddHomeViewHolder(HomePageDisplay display, View view) {
    	super(view);
    	this.display = display;
    	display.setRippleEffect(view);
    	view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        AdHelper.showOtherAd(this.display.activity);
        this.display.showAddDialog();
    }
}
