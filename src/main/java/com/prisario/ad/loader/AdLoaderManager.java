/*
 * Keeps banner, interstitial and rect loaders in separate maps keyed by placement id, filled
 * through the put methods, which the AdInitializer units call from applyConfig. applyConfig must
 * run before the loaders are of use: it first lets every configured unit register its loaders,
 * then sets each registered loader's enabled and auto-load flags from the configuration and the
 * launch flag. Lookups by an unknown id return null, and putting the same id twice replaces the
 * earlier loader.
 */
package com.prisario.ad.loader;

import android.content.Context;

import com.prisario.adv.AdvConfig;
import com.prisario.ads.core.init.AdInitializer;

import java.util.HashMap;
import java.util.Map;

public final class AdLoaderManager {
    private final Map<String, BannerLoader> bannerLoaders;
    private final Map<String, InterstitialLoader> interstitialLoaders;
    private final Map<String, RectLoader> rectLoaders;
    private final Map<String, Object> groups;

    public AdLoaderManager() {
        bannerLoaders = new HashMap<>();
        interstitialLoaders = new HashMap<>();
        rectLoaders = new HashMap<>();
        groups = new HashMap<>();
    }

    public final BannerLoader getBannerLoader(String placementId) {
        return bannerLoaders.get(placementId);
    }

    public final InterstitialLoader getInterstitialLoader(String placementId) {
        return interstitialLoaders.get(placementId);
    }

    public final RectLoader getRectLoader(String placementId) {
        return rectLoaders.get(placementId);
    }

    /**
     * Only stops auto-loading on the interstitial loaders; banner and rect loaders and all enabled
     * flags keep their current state.
     */
    public final void disableAll() {
        for (String placementId : interstitialLoaders.keySet()) {
            interstitialLoaders.get(placementId).setAutoLoad(false);
        }
    }

    public final void putBannerLoader(String placementId, BannerLoader bannerLoader) {
        bannerLoaders.put(placementId, bannerLoader);
    }

    public final void putInterstitialLoader(String placementId, InterstitialLoader interstitialLoader) {
        interstitialLoaders.put(placementId, interstitialLoader);
    }

    public final void putRectLoader(String placementId, RectLoader rectLoader) {
        rectLoaders.put(placementId, rectLoader);
    }

    /**
     * Every id must have a registered interstitial loader, since get returns null for an unknown
     * id and calling preload on it throws NullPointerException; null or empty input does nothing.
     */
    public final void preload(String... placementIds) {
        if (placementIds != null && placementIds.length != 0) {
            for (String placementId : placementIds) {
                interstitialLoaders.get(placementId).preload();
            }
        }
    }

    public final void applyConfig(Context context, AdvConfig configuration, boolean launch) {
        // Runs before the flag loops so that loaders registered by the units also receive the
        // flags set below.
        for (AdInitializer initializer : configuration.getAdUnits()) {
            initializer.initialize(context, this);
        }

        // For example, with native and exit ads on but load-on-launch off, rect loaders are
        // disabled when launch is true and enabled when launch is false.
        boolean rectEnabled = configuration.isNativeAdEnabled() && configuration.isExitAdEnabled() && (configuration.isLoadOnLaunch() || !launch);
        for (RectLoader rectLoader : rectLoaders.values()) {
            rectLoader.setEnabled(rectEnabled);
        }

        boolean exitEnabled = configuration.isExitAdEnabled();
        for (BannerLoader bannerLoader : bannerLoaders.values()) {
            bannerLoader.setEnabled(exitEnabled);
        }

        boolean interstitialOnCreate = configuration.isExitAdEnabled() && configuration.isSplashAdEnabled() && (configuration.isBackPressAd() || !launch);
        boolean interstitialOnResume = configuration.isExitAdEnabled() && configuration.isAppWallEnabled() && (!launch || configuration.isOpenAdEnabled());

        for (String placementId : interstitialLoaders.keySet()) {
            InterstitialLoader interstitialLoader = interstitialLoaders.get(placementId);
            interstitialLoader.setEnabled(interstitialOnCreate);
            // On a DefaultInterstitialLoader this also clears its loading flag, so its next load
            // is allowed to start.
            interstitialLoader.setAutoLoad(interstitialOnResume);

            // A default loader only starts a preload when it is enabled, so this has to come after
            // setEnabled above.
            if (configuration.isRateAdEnabled()) {
                interstitialLoader.preload();
            }
        }
    }
}
