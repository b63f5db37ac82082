/*
 * Posted through MainHandler by LoadBookmarksTask with the list read from the database. It hands
 * that list to the display's adapter, and does nothing if no adapter exists yet.
 */
package com.prisario.browser.module.web;

import java.util.List;

final class ApplyBookmarksTask implements Runnable {
    final HomePageDisplay display;
    final List bookmarks;

    ApplyBookmarksTask(HomePageDisplay display, List list) {
    	super();
    	this.display = display;
    	this.bookmarks = list;
    }

    @Override
    public final void run() {
        if (this.display.adapter != null) {
            this.display.adapter.setItems(this.bookmarks);
        }
    }
}
