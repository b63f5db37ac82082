package com.prisario.ads.core.slot;

/**
 * Makes the exit slot: its rect ad, shown when no exit interstitial is ready, is the main rect
 * unit.
 */
public class ExitSlotBuilder {
    public AdSlot withKey(String key) {
        return new AdSlot(key, "ADMOB_RECT_MAIN");
    }
}
