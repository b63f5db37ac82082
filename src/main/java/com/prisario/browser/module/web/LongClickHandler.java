/*
 * Builds and shows the context menu for a long-pressed link or image. TabManager.onLongClick
 * creates this handler with the hit-test result and hands it to requestFocusNodeHref, so
 * handleMessage runs with a message whose data bundle carries the focused link's details. The
 * dialog lists three items whose positions LongClickMenuListener depends on: open, then download
 * for images or copy link otherwise, then open in a new tab.
 */
package com.prisario.browser.module.web;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prisario.browser.module.theme.ThemeManager;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.StateDrawables;
import com.lb.library.dialog.ListDialog;
import com.lb.library.dialog.ListDialogParams;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;

final class LongClickHandler extends Handler {
    final TabManager tabController;
    Activity activity;
    /**
     * Kept for the menu listener, which falls back to its extra when the message bundle has no
     * URL.
     */
    WebView.HitTestResult hitResult;

    public LongClickHandler(TabManager tabController, Activity activity,
                            WebView.HitTestResult result) {
        // The no-argument Handler constructor binds to the looper of the creating thread, the one
        // running the long-click callback.
        super();
        this.tabController = tabController;
        this.activity = activity;
        this.hitResult = result;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Read before the dialog is shown and passed to the menu listener, which reads its "url"
        // key.
        final Bundle data = message.getData();
        boolean isImage = false;
        // Only images offer download instead of copy link.
        if (hitResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
            isImage = true;
        }
        Activity activity = this.activity;
        ListDialogParams params = new ListDialogParams();
        params.width = ScreenUtil.getDialogWidth(activity);
        params.items = null;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.titleTextSize = DensityUtil.dpToPx(activity, 20.0f);
        params.itemTextSize = DensityUtil.dpToPx(activity, 16.0f);
        params.buttonTextSize = DensityUtil.dpToPx(activity, 14.0f);
        params.titleTypeface = Typeface.create("sans-serif-medium", 0);
        params.buttonTypeface = params.titleTypeface;
        // These fixed colors and sizes are only a base; the theme values assigned below replace
        // the title color, background, selector, item text color and button text colors.
        params.background = new ColorDrawable(-1);
        params.dividerHeight = 0;
        params.itemTextColor = -10066330;
        params.itemSelector = -15032591;
        params.cancelable = true;
        params.canceledOnTouchOutside = true;
        params.dimAmount = 0.35f;
        params.positiveButtonBackground = StateDrawables.createSolidStateDrawable(437952241);
        params.positiveButtonTextColor = -15032591;
        params.negativeButtonBackground = StateDrawables.createSolidStateDrawable(437952241);
        params.negativeButtonTextColor = -15032591;
        params.titleColor = -16777216;
        params.titleColor = ThemeManager.getInstance().getTextColor();
        Drawable background = ContextCompat.getDrawable(activity, R.drawable.shape_rect_bg);
        DrawableCompat.setTint(DrawableCompat.wrap(background), ThemeManager.getInstance()
                .getBackgroundColor());
        params.background = background;
        params.negativeButtonTextColor = ThemeManager.getInstance().getAccentColor();
        params.positiveButtonTextColor = params.negativeButtonTextColor;
        params.dividerHeight = 0;
        params.itemSelector = R.drawable.btn_selector1;
        params.itemTextColor = ThemeManager.getInstance().getTextColor();
        params.selectedIndex = -1;
        // Item order must match the positions LongClickMenuListener checks: 0 open, 1 download or
        // copy, 2 new tab.
        List arrayList = new ArrayList(4);
        arrayList.add(this.activity.getString(R.string.menu_open));
        if (isImage) {
            arrayList.add(this.activity.getString(R.string.menu_download));
        } else {
            arrayList.add(this.activity.getString(R.string.menu_copy_link));
        }
        arrayList.add(this.activity.getString(R.string.menu_new_tab));
        params.items = arrayList;
        // The listener gets the bundle and image flag captured here, so its branch for position 1
        // matches the label shown.
        params.itemClickListener = new LongClickMenuListener(this, data, isImage);
        ListDialog.show(this.activity, params);
    }
}
