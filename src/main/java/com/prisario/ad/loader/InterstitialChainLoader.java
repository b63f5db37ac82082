/*
 * Combines interstitial loaders: an optional fixedLoader placed first in each scan, then the
 * loaders held by the AdEntry items in the order weightedShuffle gives for the shuffle flag.
 * setEnabled and setAutoLoad reach every child, while preload reaches only the entry loaders.
 * isReady caches the first ready child in preferredLoader, and the next getInterstitialAd asks
 * that child before scanning again.
 */
package com.prisario.ad.loader;

import com.prisario.ads.core.AdEntry;
import com.prisario.ads.core.WeightedShuffler;
import com.prisario.ads.core.agent.InterstitialAdAgent;

import java.util.Iterator;
import java.util.List;

public final class InterstitialChainLoader implements InterstitialLoader {
    protected final List loaders;
    protected WeightedShuffler sorter;
    /**
     * Set only by isReady and cleared by the next getInterstitialAd, preload or isReady call, so
     * one choice is used at most once.
     */
    private InterstitialLoader preferredLoader;
    protected InterstitialLoader fixedLoader;
    private boolean shuffle;

    @Override
    public final int getType() {
        return 3;
    }

    public InterstitialChainLoader(InterstitialLoader fixedLoader, List loaders, boolean shuffle) {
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
            ((InterstitialLoader) entry.loader).setEnabled(enabled);
        }
    }

    @Override
    public final InterstitialAdAgent getInterstitialAd() {
        InterstitialAdAgent agent = null;
        if (preferredLoader != null) {
            agent = preferredLoader.getInterstitialAd();
            preferredLoader = null;
        }
        if (agent == null) {
            // The shuffled list is treated as a list of loaders and must accept an add at index 0.
            List adAgentList = WeightedShuffler.weightedShuffle(loaders, shuffle);
            if (fixedLoader != null) {
                adAgentList.add(0, fixedLoader);
            }
            Iterator i = adAgentList.iterator();
            while (i.hasNext()) {
                // Each child asked here may start its own load, so children scanned before the
                // winner can begin loading as a side effect.
                agent = ((InterstitialLoader) i.next()).getInterstitialAd();
                if (agent != null) {
                    break;
                }
            }
        }
        return agent;
    }

    @Override
    public final void setAutoLoad(boolean autoLoad) {
        if (fixedLoader != null) {
            fixedLoader.setAutoLoad(autoLoad);
        }
        for (AdEntry entry : (List<AdEntry>) loaders) {
            ((InterstitialLoader) entry.loader).setAutoLoad(autoLoad);
        }
    }

    @Override
    public final void preload() {
        preferredLoader = null;
        for (AdEntry entry : (List<AdEntry>) loaders) {
            ((InterstitialLoader) entry.loader).preload();
        }
    }

    @Override
    public final boolean isReady() {
        // A preferred child that is still ready answers without a rescan.
        if (preferredLoader != null && preferredLoader.isReady()) {
            return true;
        }
        InterstitialLoader interstitialLoader = null;
        // Cleared before the scan so a scan that finds nothing leaves no preferred child.
        preferredLoader = null;
        List adAgentList = WeightedShuffler.weightedShuffle(loaders, shuffle);
        if (fixedLoader != null) {
            adAgentList.add(0, fixedLoader);
        }
        for (Object next : adAgentList) {
            if (((InterstitialLoader) next).isReady()) {
                interstitialLoader = (InterstitialLoader) next;
                break;
            }
        }
        if (interstitialLoader == null) {
            return false;
        }
        // Remember the ready loader so getInterstitialAd asks it first.
        preferredLoader = interstitialLoader;
        return true;
    }
}
