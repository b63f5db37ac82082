package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad request (the SDK is not served). Ads never fill: every load
 * reports {@link #ERROR_CODE_NO_FILL} on the main looper, unless a test sets {@link #testFill}.
 */
public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Only a test sets this; then loads report success instead of no fill. */
    public static boolean testFill;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
