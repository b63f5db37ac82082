package com.prisario.ad.loader;

/**
 * An ad loader of one kind: 1 rect, 2 banner, 3 interstitial.
 */
public interface AdLoader {
    int getType();

    void setEnabled(boolean enabled);
}
