/*
 * Opens a video address in a CustomWebView under a toolbar whose navigation button goes back.
 */
package com.prisario.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.android.webviewlib.CustomWebView;
import com.prisario.common.activity.base.WebBaseActivity;

import utils.WindowUtils;

import secure.explorer.web.browser.R;

public class VideoPlayActivity extends WebBaseActivity {

    /**
     * Launches this screen with the URL under the video_url extra, which initView reads back and
     * loads.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("video_url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The window style is applied before any views are looked up or the page is loaded.
        WindowUtils.applyWindowStyle(this, false);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((CustomWebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("video_url"));
    }

    @Override
    public void onUpdateToolbar() {
    }
}
