package com.prisario.ads.core;

/**
 * Listener that callers of AdvManager hand in; it hears a loaded ad as onAdLoaded.
 */
public class AdListener extends AdEventListener {
    @Override
    public final void onLoaded() {
        onAdLoaded();
    }

    public void onAdLoaded() {
    }
}
