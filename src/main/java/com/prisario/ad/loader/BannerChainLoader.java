package com.prisario.ad.loader;

import android.view.ViewGroup;

import com.prisario.ads.core.AdEntry;
import com.prisario.ads.core.AdEventListener;
import com.prisario.ads.core.WeightedShuffler;

import java.util.List;

/**
 * Tries fixedLoader first, then the loaders held by the AdEntry items in weighted order.
 * weightedShuffle must return a mutable list, because items are inserted into it and removed from
 * it.
 */
public final class BannerChainLoader implements BannerLoader {
    private final List loaders;
    private WeightedShuffler sorter;
    private BannerLoader fixedLoader;
    private boolean shuffle;

    @Override
    public final int getType() {
        return 2;
    }

    public BannerChainLoader(BannerLoader fixedLoader, List loaders, boolean shuffle) {
        this.fixedLoader = fixedLoader;
        this.loaders = loaders;
        this.shuffle = shuffle;
        this.sorter = new WeightedShuffler();
    }

    // Tries the loaders in order; each failure moves on to the next one.
    final void loadNext(List list, ViewGroup container, AdEventListener listener) {
        // The list is consumed as loaders are tried. An empty list ends the chain with no further
        // callback.
        if (!list.isEmpty()) {
            ((BannerLoader) list.remove(0)).loadBanner(container, new BannerChainListener(this, listener, list, container, listener));
        }
    }

    @Override
    public final void loadBanner(ViewGroup container, AdEventListener listener) {
        List weightedShuffle = WeightedShuffler.weightedShuffle(loaders, shuffle);
        if (fixedLoader != null) {
            // The fixed loader always goes first, whatever the shuffle setting.
            weightedShuffle.add(0, fixedLoader);
        }
        loadNext(weightedShuffle, container, listener);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (fixedLoader != null) {
            fixedLoader.setEnabled(enabled);
        }
        for (AdEntry entry : (List<AdEntry>) loaders) {
            ((BannerLoader) entry.loader).setEnabled(enabled);
        }
    }
}
