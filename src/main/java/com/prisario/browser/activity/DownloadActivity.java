/*
 * Hosts a DownloadStyleFragment, hands it the download id given to start, and lets Back leave the
 * fragment's modes before closing. start puts the id under "download_progress_tag", initContent
 * copies it into the fragment's arguments and adds the fragment under a tag, and onBackPressed
 * finds it again by that tag.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prisario.browser.activity.base.WebBaseActivity;

import fragment.DownloadStyleFragment;

import secure.explorer.web.browser.R;

import statusbar.StatusBarUtil;

public class DownloadActivity extends WebBaseActivity {
    public static void start(Context context, String downloadId) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("download_progress_tag", downloadId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download;
    }

    /**
     * Empty hook; a tab change has no effect here.
     */
    public void onTabIndexChanged(int tabIndex) {
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        StatusBarUtil.setLightStatusBar(true);
        Bundle bundle = new Bundle();
        bundle.putString("download_progress_tag", getIntent().getStringExtra("download_progress_tag"));
        Fragment fragment = new DownloadStyleFragment();
        fragment.setArguments(bundle);
        // Adding under a tag is what lets onBackPressed find the fragment later.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "DownloadStyleAFragment").commit();
    }

    @Override
    public void onBackPressed() {
        DownloadStyleFragment fragment = (DownloadStyleFragment) getSupportFragmentManager().findFragmentByTag("DownloadStyleAFragment");
        if (fragment != null) {
            // Select mode is left before edit mode, each taking one Back press; the activity
            // closes only when neither is active or the fragment is absent.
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
