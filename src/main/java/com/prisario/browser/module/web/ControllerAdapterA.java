package com.prisario.browser.module.web;

import android.support.v7.widget.GridLayoutManager;

/**
 * Holds the home page display it was created for.
 */
final class ControllerAdapterA extends GridLayoutManager.SpanSizeLookup {
    final HomePageDisplay display;
    
    ControllerAdapterA(HomePageDisplay display) {
    	super();
    	this.display = display;
    }

    @Override
    public final int getSpanSize(int position) {
        return 1;
    }
}
