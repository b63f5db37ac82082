/*
 * Hosts the bookmark screen: initView places a BookmarkFragment in the container under its TAG,
 * and the back key then closes one layer per press. Back first closes an overlay fragment through
 * dismissTopFragment, then leaves the bookmark fragment's select mode, then its search mode. Next
 * it moves up one folder while the top of BookmarkManager.folderStack is not -1. Only after all of
 * these does it fall back to the default handling.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import bookmark.BookmarkManager;

import com.prisario.browser.activity.base.WebBaseActivity;

import fragment.BookmarkFolderTreeFragment;
import fragment.BookmarkFragment;
import fragment.BookmarkNewFolderFragment;

import helper.ActivityResultUtil;
import helper.FragmentUtil;

import secure.explorer.web.browser.R;

public class BookmarkActivity extends WebBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, BookmarkActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        K().m()
                .r(R.id.fragment_container, new BookmarkFragment(), BookmarkFragment.TAG)
                .g();
    }

    /**
     * Looks up by the same tag that initView registers with the BookmarkFragment. onBackPressed
     * treats null as no fragment and goes straight to the default handling.
     */
    private BookmarkFragment getBookmarkFragment() {
        return (BookmarkFragment) K().i0(BookmarkFragment.TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both helpers, the primary handler first.
        ActivityResultUtil.handleResult(this, requestCode, resultCode, data);
        ActivityResultUtil.handleSecondaryResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (dismissTopFragment()) {
            return;
        }
        BookmarkFragment fragment = getBookmarkFragment();
        if (fragment != null) {
            if (fragment.isSelectMode()) {
                fragment.exitSelectMode();
                return;
            } else if (fragment.isSearchMode()) {
                fragment.exitSearchMode();
                return;
            } else if (BookmarkManager.folderStack.peek() != -1) {
                fragment.backToParentFolder();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Checks three tags in a fixed order, removes only the first fragment found using the
     * right-slide animations, and returns true. false means none of the three is present. The
     * first tag joins two class names, so that folder-tree instance is closed before the
     * new-folder fragment and before the plain folder-tree fragment.
     */
    public boolean dismissTopFragment() {
        BookmarkFolderTreeFragment newFolderFragment = (BookmarkFolderTreeFragment) K()
                .i0("BookmarkFolderTreeFragmentBookmarkNewFolderFragment");
        if (newFolderFragment != null) {
            FragmentUtil.removeFragment(this, newFolderFragment, R.anim.right_in, R.anim.right_out);
            return true;
        }
        BookmarkNewFolderFragment fragment = (BookmarkNewFolderFragment) K().i0("BookmarkNewFolderFragment");
        if (fragment != null) {
            FragmentUtil.removeFragment(this, fragment, R.anim.right_in, R.anim.right_out);
            return true;
        }
        BookmarkFolderTreeFragment folderTreeFragment = (BookmarkFolderTreeFragment) K().i0("BookmarkFolderTreeFragment");
        if (folderTreeFragment != null) {
            FragmentUtil.removeFragment(this, folderTreeFragment, R.anim.right_in, R.anim.right_out);
            return true;
        }
        return false;
    }
}
