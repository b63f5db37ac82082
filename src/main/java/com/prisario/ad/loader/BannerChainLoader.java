package com.prisario.ad.loader;

import android.view.ViewGroup;

import com.prisario.ads.core.AdEntry;
import com.prisario.ads.core.AdEventListener;
import com.prisario.ads.core.WeightedShuffler;

import java.util.List;

/**
 * Tries chainLoader first, then the loaders held by the AdEntry items in weighted order.
 * weightedShuffle must return a mutable list, because items are inserted into it and removed from
 * it.
 */
public final class BannerChainLoader implements BannerLoader {
    private final List loaders;
    private WeightedShuffler sorter;
    private BannerLoader chainLoader;
    private boolean shuffle;

    @Override
    public final int getType() {
        return 2;
    }

    public BannerChainLoader(BannerLoader fixedLoader, List loaders, boolean shuffle) {
        this.chainLoader = fixedLoader;
        this.loaders = loaders;
        this.shuffle = shuffle;
        this.sorter = new WeightedShuffler();
    }

    // Tries the loaders in order; each failure moves on to the next one.
    final void loadNext(List list, ViewGroup viewGroup, AdEventListener adListener2) {
        // The list is consumed as loaders are tried. An empty list ends the chain with no further
        // callback.
        if (!list.isEmpty()) {
            ((BannerLoader) list.remove(0)).loadBanner(viewGroup, new BannerChainListener(this, adListener2, list, viewGroup, adListener2));
        }
    }

    @Override
    public final void loadBanner(ViewGroup viewGroup, AdEventListener adListener2) {
        List weightedShuffle = WeightedShuffler.weightedShuffle(loaders, shuffle);
        if (chainLoader != null) {
            // The fixed loader always goes first, whatever the shuffle setting.
            weightedShuffle.add(0, chainLoader);
        }
        loadNext(weightedShuffle, viewGroup, adListener2);
    }

    @Override
    public final void setEnabled(boolean z) {
        if (chainLoader != null) {
            chainLoader.setEnabled(z);
        }
        for (AdEntry entry : (List<AdEntry>) loaders) {
            ((BannerLoader) entry.loader).setEnabled(z);
        }
    }
}
