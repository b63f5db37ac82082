/*
 * Picks a gift from the app wall data source and starts GiftDisplayActivity with it plus up to
 * three other gifts. The static state is shared by show and isReady. currentGift stays selected
 * for three calls to show and is then cleared. lastShownId makes the next selection advance to the
 * first gift with a larger ID, wrapping around to the list's first gift.
 */
package com.prisario.ads.appwall;

import android.content.Context;

import com.prisario.ads.core.AdEventListener;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftDisplayActivity;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.GiftDataSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GiftAdLauncher {
    private static GiftEntity currentGift = null;
    private static int lastShownId = 0;
    private static int shownCount = 0;

    public static void show(Context context, AdEventListener listener) {
        refreshGift();
        // This may still be null when the data source is missing or every gift is filtered out,
        // and it is passed to the activity as is.
        GiftEntity currentGift = GiftAdLauncher.currentGift;
        ArrayList relativeGifts = new ArrayList<>();
        GiftDataSource dataSource = AppWallManager.getInstance().getDataSource();
        if (dataSource != null) {
            List all = dataSource.filterEntities(new GiftInvalidFilter());
            if (all.size() != 0) {
                // Only the gift whose ID equals lastShownId, set to the current gift's ID when it
                // was chosen, is skipped, so the current gift is not repeated among the related
                // ones.
                for (int i = 0; (i < all.size()) && (relativeGifts.size() < 3); i++) {
                    GiftEntity gift = (GiftEntity) all.get(i);
                    if (gift.getId() != lastShownId) {
                        relativeGifts.add(gift);
                    }
                }
            }
        }
        GiftDisplayActivity.start(context, currentGift, relativeGifts, listener);
        // After three showings the next call picks a new gift
        if (++shownCount == 3) {
            shownCount = 0;
            GiftAdLauncher.currentGift = null;
        }
    }

    public static boolean isReady() {
        refreshGift();
        return currentGift != null && !currentGift.isInstalled() && !currentGift.isHidden();
    }

    private static void refreshGift() {
        if (currentGift == null || currentGift.isInstalled() || currentGift.isHidden()) {
            currentGift = null;
            GiftDataSource dataSource = AppWallManager.getInstance().getDataSource();
            if (dataSource == null) {
                return;
            }
            List all = dataSource.filterEntities(new GiftInvalidFilter());
            if (all.size() == 0) {
                return;
            }
            for (Iterator iterator = all.iterator(); iterator.hasNext(); ) {
                GiftEntity giftEntity = (GiftEntity) iterator.next();
                // Example: with filtered gifts in list order 3, 7, 9 and lastShownId 7, gift 9 is
                // chosen. With lastShownId 9 no ID is larger, so the first gift, 3, is used.
                if (giftEntity.getId() > lastShownId) {
                    currentGift = giftEntity;
                    break;
                }
            }
            if (currentGift == null) {
                currentGift = (GiftEntity) all.get(0);
            }
            lastShownId = currentGift.getId();
        }
    }
}
