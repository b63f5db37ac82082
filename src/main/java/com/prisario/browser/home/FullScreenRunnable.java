/*
 * Applies a full-screen choice to the menu dialog's activity and shows a toast naming the new
 * state. MainMenuDialog posts it 100 ms after saving the setting.
 */
package com.prisario.browser.home;

import com.lb.library.ToastUtil;

import secure.explorer.web.browser.R;

final class FullScreenRunnable implements Runnable {
    final MainMenuDialog menuDialog;
    final boolean fullScreen;

    FullScreenRunnable(MainMenuDialog mainMenuDialog, boolean fullScreen) {
        this.menuDialog = mainMenuDialog;
        this.fullScreen = fullScreen;
    }

    @Override
    public final void run() {
        this.menuDialog.activity.setFullScreen(this.fullScreen);
        ToastUtil.show(this.menuDialog.activity, this.fullScreen ? R.string.full_screen_on : R.string.full_screen_off);
    }
}
