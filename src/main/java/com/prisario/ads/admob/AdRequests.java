package com.prisario.ads.admob;

import com.google.android.gms.ads.AdRequest;

/**
 * AdMob set-up and the request every agent loads with.
 */
public final class AdRequests {
    private AdRequests() {
    }

    /**
     * The SDK here takes no app id, so there is nothing to set up; a null id (none configured) is
     * allowed.
     */
    public static void initialize(String appId) {
    }

    public static AdRequest build() {
        return new AdRequest.Builder().build();
    }
}
