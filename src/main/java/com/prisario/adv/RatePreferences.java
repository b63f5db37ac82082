package com.prisario.adv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored state of the rate prompt: whether the app was rated, how often the prompt showed, and the
 * first-launch flag.
 */
public final class RatePreferences {
    private static RatePreferences instance;
    private SharedPreferences preferences;

    private RatePreferences() {
    }

    public static synchronized RatePreferences getInstance() {
        if (instance == null) {
            instance = new RatePreferences();
        }
        return instance;
    }

    public final void init(Context context) {
        preferences = context.getSharedPreferences("rate_preference", Context.MODE_PRIVATE);
    }

    /**
     * True on the first launch only, until markLaunched is called.
     */
    public final boolean isFirstLaunch() {
        return !preferences.getBoolean("preference_launched", false);
    }

    public final void markLaunched() {
        preferences.edit().putBoolean("preference_launched", true).apply();
    }

    public final boolean canShowRate() {
        return !preferences.getBoolean("preference_rated", false);
    }

    public final void markRated() {
        preferences.edit().putBoolean("preference_rated", true).apply();
    }

    public final int getShowCount() {
        return preferences.getInt("preference_rate_show_count", 0);
    }

    public final void setShowCount(int count) {
        preferences.edit().putInt("preference_rate_show_count", count).apply();
    }
}
