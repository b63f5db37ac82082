package com.prisario.ad.loader;

import android.view.ViewGroup;

import com.prisario.ads.core.AdListener2;

import java.util.List;

/**
 * Per-attempt listener. The caller's listener hears every failure, not only the last one.
 */
final class BannerChainListener extends AdListener2 {
    final BannerChainLoader owner;
    final List loaders;
    final ViewGroup container;
    final AdListener2 listener;

    BannerChainListener(BannerChainLoader loader, AdListener2 adListener2, List loaders, ViewGroup container, AdListener2 listener2) {
        super(adListener2);
        owner = loader;
        this.loaders = loaders;
        this.container = container;
        this.listener = listener2;
    }

    @Override
    public final void onFailed(String str) {
        super.onFailed(str);
        // Passes on the same shrinking list, so the chain resumes with the remaining loaders.
        owner.loadNext(loaders, container, listener);
    }
}
