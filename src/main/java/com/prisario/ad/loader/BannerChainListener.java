/*
 * Moves a banner chain to its next loader after a failure: the failure is first passed to the
 * wrapped listener, then loadNext takes the head of the shared remaining list, which shrinks by
 * one per failure until it is empty.
 */
package com.prisario.ad.loader;

import android.view.ViewGroup;

import com.prisario.ads.core.AdEventListener;

import java.util.List;

final class BannerChainListener extends AdEventListener {
    final BannerChainLoader owner;
    final List loaders;
    final ViewGroup container;
    final AdEventListener listener;

    BannerChainListener(BannerChainLoader loader, AdEventListener wrapped, List loaders, ViewGroup container, AdEventListener listener) {
        super(wrapped);
        owner = loader;
        this.loaders = loaders;
        this.container = container;
        this.listener = listener;
    }

    @Override
    public final void onFailed(String error) {
        super.onFailed(error);
        owner.loadNext(loaders, container, listener);
    }
}
