/*
 * Adds a gift's package to a string set in shared preferences and marks the entity saved.
 */
package com.prisario.appwall;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores the packages of the gifts marked downloaded.
 */
public final class GiftDao {
    private final SharedPreferences preferences;

    GiftDao(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final void save(GiftEntity gift) {
        // The set from getStringSet is copied before it is changed, because Android does not allow
        // editing the returned set in place.
        Set<String> saved = new HashSet<>(preferences.getStringSet("preference_downloaded_packagenames", new HashSet<String>()));
        saved.add(gift.getPackageName());
        preferences.edit().putStringSet("preference_downloaded_packagenames", saved).apply();
        gift.setSaved(true);
    }
}
