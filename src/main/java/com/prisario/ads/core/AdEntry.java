package com.prisario.ads.core;

/**
 * A loader with its weight for WeightedShuffler; weight 0 leaves it out of a shuffled order.
 */
public final class AdEntry {
    public final Object loader;
    public final int weight;

    public AdEntry(Object loader, int weight) {
        this.loader = loader;
        this.weight = weight;
    }
}
