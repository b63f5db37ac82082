/*
 * Back handler for the download screen; it routes the click through onBackPressed so it matches
 * the system back key.
 */
package com.prisario.browser.activity;

import android.view.View;

final class DownloadBackListener implements View.OnClickListener {
    final ActivityDownload activity;

    DownloadBackListener(ActivityDownload activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
