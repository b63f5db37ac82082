package com.prisario.appwall;

/**
 * The app featured outside the gift list: by default this app itself, whose package
 * AppWallManager.init fills in. It is marked installed in the list, so it is never promoted.
 */
public final class FeaturedGift {
    String packageName;

    /**
     * Keeps the default, this app.
     */
    public FeaturedGift withDefaults() {
        return this;
    }

    public FeaturedGift build() {
        return this;
    }

    public String getPackageName() {
        return packageName;
    }
}
