/*
 * Base for one ad network in the ad configuration: a subclass names the network and registers its
 * loaders, and callers fill in unit ids per placement key through chained add methods. getType
 * reports the name as the key, and initialize hands straight to registerLoaders. Both are final,
 * so a subclass supplies only the two abstract methods.
 */
package com.prisario.ads.core.provider;

import android.content.Context;

import com.prisario.ad.loader.AdLoaderManager;
import com.prisario.ads.core.init.AdInitializer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ad network with its unit ids by placement key, kept in the order they were added.
 */
public abstract class AdProvider implements AdInitializer {
    protected String appKey;
    /**
     * LinkedHashMap keeps insertion order; a repeated key replaces the earlier unit id but keeps
     * its place.
     */
    protected final Map<String, String> rectUnits = new LinkedHashMap<>();
    protected final Map<String, String> bannerUnits = new LinkedHashMap<>();
    protected final Map<String, String> interstitialUnits = new LinkedHashMap<>();
    protected final Map<String, String> nativeUnits = new LinkedHashMap<>();
    protected final Map<String, String> primaryInterstitialUnits = new LinkedHashMap<>();

    public abstract String getName();

    public abstract void registerLoaders(Context context, AdLoaderManager manager);

    @Override
    public final String getType() {
        return getName();
    }

    @Override
    public final void initialize(Context context, AdLoaderManager manager) {
        registerLoaders(context, manager);
    }

    /**
     * Each add method returns this, so calls chain.
     */
    public final AdProvider addBannerUnit(String key, String unitId) {
        bannerUnits.put(key, unitId);
        return this;
    }

    public final AdProvider addInterstitialUnit(String key, String unitId) {
        interstitialUnits.put(key, unitId);
        return this;
    }

    public final AdProvider addRectUnit(String key, String unitId) {
        rectUnits.put(key, unitId);
        return this;
    }

    /**
     * The native unit feeds the native ad loader, which AdvManager makes from the first of these.
     */
    public final AdProvider addNativeUnit(String key, String unitId) {
        nativeUnits.put(key, unitId);
        return this;
    }
}
