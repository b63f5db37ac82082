/*
 * Hosts OfflineWebFragment in the fragment container under a fixed tag. The back key first moves
 * back within the fragment's own history and only leaves the screen when the fragment cannot go
 * back any further.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.browser.activity.base.WebBaseActivity;

import fragment.OfflineWebFragment;

import system.StatusBarUtil;

import secure.explorer.web.browser.R;

public class OfflineWebActivity extends WebBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, OfflineWebActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_download;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setLightStatusBar(true);
        // The fragment is added with the tag that onBackPressed later uses to look it up.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new OfflineWebFragment(), "OfflineWebStyleAFragment")
                .commit();
    }

    @Override
    public void onBackPressed() {
        OfflineWebFragment fragment = (OfflineWebFragment) getSupportFragmentManager().findFragmentByTag("OfflineWebStyleAFragment");
        // A missing fragment, or one with nothing to go back to, falls through to the normal back
        // behaviour.
        if (fragment != null && fragment.canGoBack()) {
            fragment.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
