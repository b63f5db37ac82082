/*
 * Shows a video inside a CustomWebView. start() puts the URL in the "video_url" extra, and
 * initView reads it back and loads it. applyTheme is overridden as empty and does not call super,
 * so the base class's theming is not applied to this screen.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.activity.base.WebBaseActivity;

import secure.explorer.web.browser.R;

import utils.WindowUtil;

public class VideoPlayActivity extends WebBaseActivity {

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
        WindowUtil.applyWindowStyle(this, false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        CustomWebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("video_url"));
    }

    @Override
    public void applyTheme() {
    }
}
