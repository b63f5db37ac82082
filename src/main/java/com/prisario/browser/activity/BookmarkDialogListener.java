/*
 * Positive-button handler of the add dialog. It checks the title and then the address, and if
 * either is empty it shows a toast and returns without dismissing. Otherwise it saves the entry:
 * radio index 0 stores a bookmark, and any other index stores a home page item and refreshes the
 * home view on success.
 */
package com.prisario.browser.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.BookmarkItem;
import com.prisario.browser.entity.HomePageItem;
import com.prisario.browser.view.CustomRadioGroup;
import com.lb.library.ToastUtil;

import secure.explorer.web.browser.R;

final class BookmarkDialogListener implements DialogInterface.OnClickListener {
    final EditText titleInput;
    final EditText addressInput;
    final CustomRadioGroup typeGroup;
    final ActivityMain mainActivity;

    BookmarkDialogListener(ActivityMain mainActivity, EditText titleInput, EditText addressInput, CustomRadioGroup typeGroup) {
        this.mainActivity = mainActivity;
        this.titleInput = titleInput;
        this.addressInput = addressInput;
        this.typeGroup = typeGroup;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String title = titleInput.getText().toString();
        // The title is checked first, so when both fields are empty only the title message shows.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show(mainActivity, R.string.title_invalid);
            return;
        }

        String url = addressInput.getText().toString();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(mainActivity, R.string.address_invalid);
            return;
        }

        // Dismissed only after both checks pass.
        dialog.dismiss();

        // First option saves a bookmark, the other adds a home page shortcut
        if (typeGroup.getCheckedIndex() == 0) {
            BookmarkItem item = new BookmarkItem();
            item.setTitle(title);
            item.setUrl(url);
            // The toast shows whatever addBookmark returns.
            ToastUtil.show(mainActivity, BrowserDatabase.getInstance().addBookmark(item));
        } else {
            HomePageItem item = new HomePageItem();
            item.setTitle(title);
            item.setUrl(url);

            if (BrowserDatabase.getInstance().addHomePage(item)) {
                // Refreshed only when the insert succeeds, so the new shortcut appears without
                // reopening the home page.
                mainActivity.tabManager.getHomeController().refresh();
                ToastUtil.show(mainActivity, R.string.add_home_success);
            } else {
                ToastUtil.show(mainActivity, R.string.add_home_failed);
            }
        }
    }
}
