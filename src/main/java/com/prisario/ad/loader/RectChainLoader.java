/*
 * Tries an optional fixedLoader first and then the loaders held by the AdEntry items in
 * weightedShuffle order, returning the first non-null rect agent, or null when every child returns
 * null. setEnabled reaches every child.
 */
package com.prisario.ad.loader;

import com.prisario.ads.core.AdEntry;
import com.prisario.ads.core.WeightedShuffler;
import com.prisario.ads.core.agent.BannerAdAgent;

import java.util.Iterator;
import java.util.List;

public final class RectChainLoader implements RectLoader {
    private final List loaders;
    private WeightedShuffler sorter;
    private RectLoader fixedLoader;
    private boolean shuffle;

    @Override
    public final int getType() {
        return 1;
    }

    public RectChainLoader(RectLoader fixedLoader, List loaders, boolean shuffle) {
        this.fixedLoader = fixedLoader;
        this.loaders = loaders;
        this.shuffle = shuffle;
        this.sorter = new WeightedShuffler();
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (fixedLoader != null) {
            fixedLoader.setEnabled(enabled);
        }
        for (AdEntry entry : (List<AdEntry>) loaders) {
            ((RectLoader) entry.loader).setEnabled(enabled);
        }
    }

    @Override
    public final BannerAdAgent getRectAd() {
        // The list must accept an add at index 0 and is treated as a list of rect loaders.
        List weightedShuffle = WeightedShuffler.weightedShuffle(loaders, shuffle);
        if (fixedLoader != null) {
            weightedShuffle.add(0, fixedLoader);
        }
        BannerAdAgent bannerAdAgent = null;
        Iterator i = weightedShuffle.iterator();
        while (i.hasNext()) {
            // A DefaultRectLoader child starts a new load on each call not blocked by a load in
            // progress, so children scanned before the winner also start loading.
            bannerAdAgent = ((RectLoader) i.next()).getRectAd();
            if (bannerAdAgent != null) {
                break;
            }
        }
        return bannerAdAgent;
    }
}
