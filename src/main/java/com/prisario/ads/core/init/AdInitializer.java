package com.prisario.ads.core.init;

import android.content.Context;

import com.prisario.ad.loader.AdLoaderManager;

/**
 * An ad network added to AdvConfig: registers its loaders when AdvManager is initialised.
 */
public interface AdInitializer {
    /**
     * The key AdvConfig keeps the unit under, e.g. "ADMOB".
     */
    String getType();

    void initialize(Context context, AdLoaderManager manager);
}
