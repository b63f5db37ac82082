/*
 * Shows one ad view in a dialog above a close button, and keeps at most one such dialog in the
 * static current. showRectAd first dismisses any earlier dialog. It then builds a new one, or runs
 * the callback at once when the activity is null or finishing. The close button and the back key
 * both go through cancel, so onCancel clears current and hands the callback over once. hideRectAd
 * dismisses without cancelling, so it does not run the callback.
 */
package com.prisario.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import secure.explorer.web.browser.R;

/**
 * Dialog holding the medium-rect ad on exit. Closing it (button or back) runs the callback once;
 * hideRectAd only dismisses it.
 */
public final class RectAdDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    private static RectAdDialog current;
    private Runnable onClose;

    private RectAdDialog(Activity activity, View adView, Runnable onClose) {
        super(activity);
        this.onClose = onClose;
        // A view can have only one parent, and this one may still sit in an earlier dialog's
        // layout, so it is detached before being added below.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(adView);
        Button close = new Button(activity);
        close.setId(R.id.rect_ad_close);
        close.setText(R.string.ads_close);
        close.setOnClickListener(this);
        content.addView(close);
        setContentView(content);
        setOnCancelListener(this);
    }

    public static void showRectAd(Activity activity, View adView, Runnable onClose) {
        // Runs before the activity check so that no path leaves an older dialog showing.
        hideRectAd();
        if (activity == null || activity.isFinishing()) {
            onClose.run();
            return;
        }
        current = new RectAdDialog(activity, adView, onClose);
        current.show();
    }

    public static void hideRectAd() {
        try {
            if (current != null) {
                current.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        current = null;
    }

    @Override
    public final void onClick(View v) {
        // Goes through cancel so that the button and the back key share onCancel.
        cancel();
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        current = null;
        // The callback is taken and cleared before it runs, so a second cancel finds null and runs
        // nothing.
        Runnable run = onClose;
        onClose = null;
        if (run != null) {
            run.run();
        }
    }
}
