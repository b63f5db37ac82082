package com.prisario.browser.activity.fragment;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds a tab card to the fragment's corner radius. Used from API 21, with clipToOutline.
 */
final class CardOutlineProvider extends ViewOutlineProvider {
    final float cornerRadius;

    CardOutlineProvider(NormalTabFragment fragment) {
        this.cornerRadius = fragment.cornerRadius;
    }

    CardOutlineProvider(IncognitoTabFragment fragment) {
        this.cornerRadius = fragment.cornerRadius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
    }
}
