/*
 * Acts on a choice from the long-press menu built by LongClickHandler. Positions 0 and 2 load the
 * link in the current tab or in a new one, taking the bundle's "url" and falling back to the
 * hit-test extra when that is empty. Position 1 downloads the image or copies the link, according
 * to the flag fixed when the menu was built.
 */
package com.prisario.browser.module.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lb.library.ToastUtil;
import com.lb.library.dialog.ListDialog;

import secure.explorer.web.browser.R;

final class LongClickMenuListener implements AdapterView.OnItemClickListener {
    final LongClickHandler menuHandler;
    final Bundle extras;
    final boolean isImage;

    LongClickMenuListener(LongClickHandler longClickHandler, Bundle bundle, boolean isImage) {
        menuHandler = longClickHandler;
        extras = bundle;
        this.isImage = isImage;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The dialog closes before any action, whichever item was chosen.
        ListDialog.dismiss();
        String url;
        if (position == 0) {
            url = (String) extras.get("url");
            if (TextUtils.isEmpty(url)) {
                url = menuHandler.hitResult.getExtra();
            }
            menuHandler.tabController.loadUrlInTab(url, false);

        } else if (position == 2) {
            url = (String) extras.get("url");
            if (TextUtils.isEmpty(url)) {
                url = menuHandler.hitResult.getExtra();
            }
            menuHandler.tabController.loadUrlInTab(url, true);
        } else if (position == 1) {
            if (isImage) {
                // Names the download after the current clock value in milliseconds, e.g. a value
                // of 5000 gives 5000.png, with an image/png MIME type.
                String fileName = System.currentTimeMillis() + ".png";
                DownloadHandler.showDownloadDialog(menuHandler.activity,
                        menuHandler.hitResult.getExtra(), fileName, "image/png", -1L);
            } else {
                ((ClipboardManager) menuHandler.activity
                        .getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("Label", (String) extras.get("url")));
                ToastUtil.show(menuHandler.activity, R.string.menu_copy_succeed);
            }
        }
    }
}
