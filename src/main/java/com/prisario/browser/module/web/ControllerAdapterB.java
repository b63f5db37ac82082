package com.prisario.browser.module.web;

import android.support.v7.widget.cv;

/**
 * Holds the home page display it was created for.
 */
final class ControllerAdapterB extends cv {
    final HomePageDisplay display;

    ControllerAdapterB(HomePageDisplay display) {
    	super();
    	this.display = display;
    }
}
