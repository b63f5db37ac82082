package com.prisario.ads.core.slot;

/**
 * Makes a slot for a placement key; its rect ad is the one under the same key.
 */
public class SlotBuilder {
    public AdSlot withKey(String key) {
        return new AdSlot(key, key);
    }
}
