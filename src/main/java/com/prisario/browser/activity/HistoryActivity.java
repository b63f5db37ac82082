/*
 * Shows a HistoryStyleFragment and routes Back through it: one press leaves select mode, the next
 * leaves edit mode, and only then does the activity close. initContent adds the fragment under a
 * tag, and onBackPressed looks it up by that same tag.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.browser.activity.base.WebBaseActivity;

import fragment.HistoryStyleFragment;

import secure.explorer.web.browser.R;

import statusbar.StatusBarUtil;

public class HistoryActivity extends WebBaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, HistoryActivity.class));
    }

    @Override
    protected int getLayoutId() {
        // Reuses the download layout, which supplies the fragment_container used below.
        return R.layout.activity_download;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        StatusBarUtil.setLightStatusBar(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new HistoryStyleFragment(), "HistoryStyleAFragment").commit();
    }

    @Override
    public void onBackPressed() {
        HistoryStyleFragment fragment = (HistoryStyleFragment) getSupportFragmentManager().findFragmentByTag("HistoryStyleAFragment");
        if (fragment != null) {
            if (fragment.isSelectMode()) {
                fragment.exitSelectMode();
                return;
            }
            if (fragment.isEditMode()) {
                fragment.exitEditMode();
                return;
            }
        }
        super.onBackPressed();
    }
}
