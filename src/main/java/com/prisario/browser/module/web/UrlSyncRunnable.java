/*
 * Refreshes the home display for the current tab's URL and reports back/forward state to the
 * navigation listener; TabManager runs it from scheduleUrlUpdate.
 */
package com.prisario.browser.module.web;

final class UrlSyncRunnable implements Runnable {
    final TabManager tabController;

    UrlSyncRunnable(TabManager tabController) {
        this.tabController = tabController;
    }

    @Override
    public final void run() {
        // With no tabs the home URL is used, so the home display is attached.
        this.tabController.updateHomeControls(
                !this.tabController.tabStack.isEmpty() ? ((CustomWebView) this.tabController.tabStack.getCurrent()).getUrl() : "file:///android_asset/home/home_page.html");
        if (this.tabController.navigationListener != null) {
            this.tabController.navigationListener.onNavigationStateChanged(this.tabController.canGoBack(), this.tabController.canGoForward());
        }
    }
}
