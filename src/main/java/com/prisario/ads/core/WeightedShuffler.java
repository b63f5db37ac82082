/*
 * Orders ad loaders either as given or by repeated weighted draws without replacement. Each
 * remaining entry's chance of being picked next is its weight divided by the remaining total.
 */
package com.prisario.ads.core;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public final class WeightedShuffler {

    private static List extractItems(List<AdEntry> adEntries) {
        List lst = new LinkedList<>();
        for (AdEntry entry : adEntries) {
            lst.add(entry.loader);
        }
        return lst;
    }

    public static List weightedShuffle(List<AdEntry> entries, boolean shuffle) {

        if (!shuffle) {
            return extractItems(entries);
        }

        List<AdEntry> pool = new LinkedList<>(entries);
        List result = new LinkedList<>();

        Random r = new Random();

        for (; !pool.isEmpty(); ) {

            int totalWeight = 0;
            for (AdEntry entry : pool) {
                totalWeight += entry.weight;
            }

            // All entries with 0 weight
            if (totalWeight == 0) {
                break;
            }

            // Example: weights 1 and 3 give a total of 4. A draw of 0 picks the first entry and
            // draws 1 to 3 pick the second, since the value is compared against the running sums 1
            // and 4.
            int value = r.nextInt(totalWeight);

            int targetIndex = 0;
            int totalWeightPerPhase = 0;

            for (int i = 0; i < pool.size(); i++) {
                AdEntry fe = pool.get(i);
                totalWeightPerPhase += fe.weight;

                if (value < totalWeightPerPhase) {
                    targetIndex = i;
                    break;
                }
            }

            AdEntry targetEntry = pool.remove(targetIndex);
            result.add(targetEntry.loader);
        }
        return result;
    }
}
