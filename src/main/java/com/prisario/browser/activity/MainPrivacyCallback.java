/*
 * Reacts to the privacy prompt. Acceptance initialises ads and preloads interstitials, and refusal
 * ends the main activity.
 */
package com.prisario.browser.activity;

import com.prisario.privacy.PrivacyCallback;
import com.lb.library.AndroidUtil;

import yong.desk.weather.AdHelper;

final class MainPrivacyCallback implements PrivacyCallback {
    final ActivityMain activity;

    MainPrivacyCallback(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onAccepted() {
        AdHelper.initAds(activity);
        AdHelper.preloadInterstitials();
    }

    @Override
    public final void onDeclined() {
        AndroidUtil.end(activity);
    }
}
