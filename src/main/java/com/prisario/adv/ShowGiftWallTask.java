/*
 * Posted by AdvManager.showAppWall after the interstitial delay. It closes the loading dialog and
 * then opens the app wall with a null close callback.
 */
package com.prisario.adv;

import android.app.Activity;

import com.prisario.appwall.AppWallManager;

final class ShowGiftWallTask implements Runnable 
{

    final Runnable onClosed;
    final Activity activity;
    final AdvManager manager;
    
    ShowGiftWallTask(AdvManager advManager, Activity activity) {
        manager = advManager;

        this.activity = activity;
        onClosed = null;
    }

    @Override
    public final void run() {
        LoadingDialog.hideLoading();
        AppWallManager.getInstance().showAppWall(activity, onClosed);
    }
}
