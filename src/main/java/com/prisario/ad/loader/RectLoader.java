/*
 * Rect loaders return a loaded rect agent on request, or null.
 */
package com.prisario.ad.loader;

import com.prisario.ads.core.agent.BannerAdAgent;

public interface RectLoader extends AdLoader {
    BannerAdAgent getRectAd();
}
