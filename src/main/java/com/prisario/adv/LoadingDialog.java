/*
 * Keeps at most one progress dialog in a static field: showLoading hides any earlier one before
 * showing a new, non-cancelable one, and hideLoading dismisses it and clears the field.
 */
package com.prisario.adv;

import android.app.Activity;
import android.app.ProgressDialog;

import secure.explorer.web.browser.R;

/**
 * The one loading dialog shown while an ad or the app wall is being prepared.
 */
public final class LoadingDialog {
    private static ProgressDialog current;

    private LoadingDialog() {
    }

    public static void showLoading(Activity activity) {
        hideLoading();
        // The earlier dialog is already hidden, so a null or finishing activity leaves none shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        current = new ProgressDialog(activity);
        current.setMessage(activity.getString(R.string.ads_loading));
        current.setCancelable(false);
        current.show();
    }

    public static void hideLoading() {
        try {
            if (current != null) {
                current.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when dismiss threw, so the next call starts fresh.
        current = null;
    }
}
