/*
 * Banner loaders load an ad into a given container and report through the listener.
 */
package com.prisario.ad.loader;

import android.view.ViewGroup;

import com.prisario.ads.core.AdEventListener;

public interface BannerLoader extends AdLoader {
    void loadBanner(ViewGroup container, AdEventListener adListener);
}
