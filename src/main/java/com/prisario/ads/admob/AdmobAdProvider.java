/*
 * Registers AdMob loaders with an AdLoaderManager. For each entry of the rect, banner and
 * interstitial unit maps, it wraps a factory built from the context and the entry's value, the
 * unit ID, in a default loader and stores it under the entry's key. It also exposes the first
 * native and primary interstitial unit IDs.
 */
package com.prisario.ads.admob;

import android.content.Context;

import com.prisario.ad.loader.AdLoaderManager;
import com.prisario.ad.loader.DefaultBannerLoader;
import com.prisario.ad.loader.DefaultInterstitialLoader;
import com.prisario.ad.loader.DefaultRectLoader;
import com.prisario.ads.core.provider.AdProvider;

import java.util.Map;

public final class AdmobAdProvider extends AdProvider {

    private String appId;

    @Override
    public final String getName() {
        return "ADMOB";
    }

    @Override
    public final void registerLoaders(Context context, AdLoaderManager adLoaderManager) {
        // Both values are passed to AdRequests.initialize, appKey first and then appId, before any
        // loader is registered.
        AdRequests.initialize(appKey);
        AdRequests.initialize(appId);

        for (Map.Entry<String, String> entry : rectUnits.entrySet()) {
            // Rect keys get the medium-banner factory, whose agents request MEDIUM_RECTANGLE,
            // while banner keys below get SMART_BANNER agents.
            adLoaderManager.putRectLoader(entry.getKey(),
                    new DefaultRectLoader(new AdmobMediumBannerFactory(context, entry.getValue())));
        }

        for (Map.Entry<String, String> entry : bannerUnits.entrySet()) {
            adLoaderManager.putBannerLoader(entry.getKey(),
                    new DefaultBannerLoader(new AdmobBannerFactory(context, entry.getValue())));
        }

        for (Map.Entry<String, String> entry : interstitialUnits.entrySet()) {
            adLoaderManager.putInterstitialLoader(entry.getKey(),
                    new DefaultInterstitialLoader(new AdmobInterstitialFactory(context, entry.getValue())));
        }
    }

    public final String getNativeUnitId() {
        // The loop returns on its first pass, so only the first entry in iteration order is read,
        // and an empty map yields an empty string.
        for (Map.Entry<String, String> entry : nativeUnits.entrySet()) {
            return entry.getValue();
        }
        return "";
    }

    /**
     * Same as getNativeUnitId: the first value in iteration order, or an empty string when there
     * is none.
     */
    public final String getInterstitialUnitId() {
        for (Map.Entry<String, String> entry : primaryInterstitialUnits.entrySet()) {
            return entry.getValue();
        }
        return "";
    }
}
