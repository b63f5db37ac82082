/*
 * Opens the search screen, placing a SearchFragment in the fragment_container of the tab manager
 * layout. The two static starters differ only in the "auto_start_voice_recognition" extra.
 * initData reads that extra back and passes it to SearchFragment.newInstance.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.browser.activity.base.WebBaseActivity;

import i5.SearchFragment;

import secure.explorer.web.browser.R;

public class SearchActivity extends WebBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    public static void startWithVoiceRecognition(Context context, boolean startVoiceInput) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("auto_start_voice_recognition", startVoiceInput);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_manager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing intent or a missing extra yields false, so start() opens plain search without
        // voice input.
        boolean startVoice = getIntent() != null && getIntent().getBooleanExtra("auto_start_voice_recognition", false);
        K().m().r(R.id.fragment_container, SearchFragment.newInstance(startVoice), "SearchFragment").g();
    }
}
