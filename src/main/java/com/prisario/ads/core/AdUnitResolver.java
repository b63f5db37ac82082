package com.prisario.ads.core;

/**
 * Gives the unit id that is handed to the ad SDK; the configured ids are used as they are.
 */
public final class AdUnitResolver {
    private AdUnitResolver() {
    }

    public static String resolve(String unitId) {
        return unitId;
    }
}
