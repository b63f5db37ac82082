package com.prisario.ads.core.slot;

import com.prisario.ad.loader.AdLoader;
import com.prisario.ad.loader.AdLoaderManager;
import com.prisario.ad.loader.BannerChainLoader;
import com.prisario.ad.loader.InterstitialChainLoader;
import com.prisario.ad.loader.RectChainLoader;
import com.prisario.ads.core.AdEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad placement: the loader under its key goes first, then the extra keys in an order
 * shuffled by their weights. Built by SlotBuilder and ExitSlotBuilder.
 */
public final class AdSlot {
    private final String key;
    private final String rectKey;
    private final Map<String, Integer> extras = new LinkedHashMap<>();

    AdSlot(String key, String rectKey) {
        this.key = key;
        this.rectKey = rectKey;
    }

    public AdSlot withExtra(String key, int weight) {
        extras.put(key, weight);
        return this;
    }

    /**
     * Type 1 is the rect ad, 2 the banner, 3 the interstitial. Never null: with no registered
     * loader the chain is empty and hands out no ad.
     */
    public AdLoader getLoader(int type, AdLoaderManager manager) {
        List<AdEntry> entries = new ArrayList<>();
        if (type == 1) {
            for (Map.Entry<String, Integer> extra : extras.entrySet()) {
                addEntry(entries, manager.getRectLoader(extra.getKey()), extra.getValue());
            }
            return new RectChainLoader(manager.getRectLoader(rectKey), entries, true);
        } else if (type == 2) {
            for (Map.Entry<String, Integer> extra : extras.entrySet()) {
                addEntry(entries, manager.getBannerLoader(extra.getKey()), extra.getValue());
            }
            return new BannerChainLoader(manager.getBannerLoader(key), entries, true);
        }
        for (Map.Entry<String, Integer> extra : extras.entrySet()) {
            addEntry(entries, manager.getInterstitialLoader(extra.getKey()), extra.getValue());
        }
        return new InterstitialChainLoader(manager.getInterstitialLoader(key), entries, true);
    }

    private static void addEntry(List<AdEntry> entries, Object loader, int weight) {
        if (loader != null) {
            entries.add(new AdEntry(loader, weight));
        }
    }
}
