/*
 * Reads all home page entries from the BrowserDatabase singleton and posts an ApplyBookmarksTask
 * carrying that list through MainHandler. The adapter is therefore updated in the posted task, not
 * on the thread that read the database.
 */
package com.prisario.browser.module.web;

import com.prisario.browser.database.BrowserDatabase;
import com.lb.library.MainHandler;

import java.util.List;

final class LoadBookmarksTask implements Runnable {
    final HomePageDisplay display;

    LoadBookmarksTask(HomePageDisplay display) {
    	super();
    	this.display = display;
    }

    @Override
    public final void run() {
        HomePageDisplay homePageDisplay = this.display;
        List homePages = BrowserDatabase.getInstance().getHomePages();
        MainHandler.getInstance().post(new ApplyBookmarksTask(homePageDisplay, homePages));
    }
}
