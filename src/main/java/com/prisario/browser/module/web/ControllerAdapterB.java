package com.prisario.browser.module.web;

import android.support.v7.widget.GridLayoutManager;

/**
 * Holds the home page display it was created for.
 */
final class ControllerAdapterB extends GridLayoutManager.SpanSizeLookup {
    final HomePageDisplay display;

    ControllerAdapterB(HomePageDisplay display) {
    	super();
    	this.display = display;
    }

    @Override
    public final int getSpanSize(int position) {
        return 1;
    }
}
