package com.prisario.browser.module.web;

import android.support.v7.widget.GridLayoutManager;

/**
 * Gives every home grid item one span. Holds the home page display it was created for.
 */
final class SingleSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final HomePageDisplay display;
    
    SingleSpanSizeLookup(HomePageDisplay display) {
    	super();
    	this.display = display;
    }

    @Override
    public final int getSpanSize(int position) {
        return 1;
    }
}
