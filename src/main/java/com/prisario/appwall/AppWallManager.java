/*
 * Process-wide holder of the app wall's data, created lazily by getInstance and filled by init.
 * init keeps the application context, builds the data source and the downloaded-package store on
 * its preferences, and starts loading. Until init runs, the data source is null: showAppWall only
 * runs the callback, and openGift records no click. Both the wall dialog and the full-screen gift
 * page send clicks back through openGift.
 */
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;

import com.prisario.appwall.data.GiftDataSource;
import com.prisario.appwall.data.cache.GiftCache;
import com.prisario.appwall.util.AppwallUtils;

/**
 * The app wall: the gift list, its screen, and what a click on a gift does.
 */
public final class AppWallManager {
    private static AppWallManager instance;

    private Context context;
    private GiftDataSource dataSource;
    private FeaturedGift featuredGift;
    private GiftDao giftDao;

    private AppWallManager() {
    }

    public static synchronized AppWallManager getInstance() {
        if (instance == null) {
            instance = new AppWallManager();
        }
        return instance;
    }

    /**
     * Starts loading the gift list. Only the first call does anything.
     */
    public final void init(Context context, FeaturedGift gift) {
        // The data source doubles as the initialised flag, so later calls keep the first context
        // and featured gift.
        if (dataSource != null) {
            return;
        }
        // Only the application context is kept, since this singleton outlives any activity passed
        // in.
        this.context = context.getApplicationContext();
        featuredGift = gift;
        // A featured gift without a package gets this app's own package.
        if (featuredGift != null && featuredGift.packageName == null) {
            featuredGift.packageName = this.context.getPackageName();
        }
        dataSource = new GiftDataSource(this.context);
        giftDao = new GiftDao(dataSource.getPreferences());
        dataSource.start();
    }

    public final boolean isDataReady() {
        return dataSource != null && !dataSource.isEmpty();
    }

    public final GiftDataSource getDataSource() {
        return dataSource;
    }

    public final FeaturedGift getFeaturedGift() {
        return featuredGift;
    }

    public final GiftCache getGiftCache() {
        // Before init this returns a new, empty cache rather than null, so callers can read it
        // without a check.
        return dataSource != null ? dataSource.getGiftCache() : new GiftCache();
    }

    public final GiftDao getGiftDao() {
        return giftDao;
    }

    /**
     * Shows the wall over the activity; onClosed, if any, runs when it is closed.
     */
    public final void showAppWall(Activity activity, Runnable onClosed) {
        if (dataSource == null || activity == null || activity.isFinishing()) {
            // The callback runs even when nothing is shown, so a caller waiting on it always
            // carries on.
            if (onClosed != null) {
                onClosed.run();
            }
            return;
        }
        new AppWallDialog(activity, dataSource, onClosed).show();
    }

    /**
     * Remembers the click and opens the gift's store page.
     */
    public final void openGift(GiftEntity gift) {
        if (dataSource != null) {
            // Recording the click in the data source's click model lets ClickedFilter drop the
            // gift later; the entity's own flag is set even before init.
            dataSource.getClickModel().addClicked(gift.getPackageName());
        }
        gift.setClicked(true);
        String url = gift.getUrl();
        if (url == null) {
            // A gift without its own url opens the store's details page for its package.
            url = "https://play.google.com/store/apps/details?id=" + gift.getPackageName();
        }
        AppwallUtils.openLink(context, url);
    }
}
