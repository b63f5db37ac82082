/*
 * Handles the confirm button of the add-home-page dialog. It reads the title and URL fields and
 * rejects either one with a toast when it is empty. Otherwise it builds a new HomePageItem and
 * stores it through the BrowserDatabase singleton. On success it closes the dialog and calls the
 * display's registerThemeListener. On failure the dialog stays open, so the typed text is kept for
 * another try.
 */
package com.prisario.browser.module.web;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.HomePageItem;
import com.lb.library.ToastUtil;

import secure.explorer.web.browser.R;

final class AddHomeClickListener implements DialogInterface.OnClickListener {
    final HomePageDisplay display;
    final EditText titleInput;
    final EditText urlInput;

    AddHomeClickListener(HomePageDisplay display, EditText editText, EditText editText2) {
    	super();
    	this.display = display;
    	this.titleInput = editText;
    	this.urlInput = editText2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String title = this.titleInput.getText().toString();
        // TextUtils.isEmpty treats only null or zero length as empty, so a title made of spaces
        // passes this check.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show(this.display.activity, R.string.title_invalid);
            return;
        }
        // The URL is checked only after the title passes, so with both fields empty the user sees
        // the title toast alone.
        String url = this.urlInput.getText().toString();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(this.display.activity, R.string.address_invalid);
            return;
        }
        HomePageItem homePageItem = new HomePageItem();
        homePageItem.setTitle(title);
        homePageItem.setUrl(url);
        homePageItem.setImageUrl(null);
        // The entry is stored with a null image URL. The dialog is dismissed only when addHomePage
        // succeeds; otherwise a failure toast is shown.
        if (BrowserDatabase.getInstance().addHomePage(homePageItem)) {
            dialogInterface.dismiss();
            ToastUtil.show(this.display.activity, R.string.add_home_success);
            this.display.registerThemeListener();
            return;
        }
        ToastUtil.show(this.display.activity, R.string.add_home_failed);
    }
}
