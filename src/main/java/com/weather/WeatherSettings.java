/*
 * Wraps the "DeskWeather_Setting" shared preferences. Static getters read each key with a default,
 * and instance setters write one value and commit it at once. The preferences object is a static
 * field that every constructor reassigns, so the getters need some instance built first, which
 * getInstance does from the tracked application. Each instance owns its own editor.
 */
package com.weather;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.ActivityTracker;

public final class WeatherSettings {
    public static String endTimeKey;
    public static String haveNotifyWeatherKey;
    public static String isConfirmKey;
    public static String isFahrenheitKey;
    public static String lastUpdateCityNameKey;
    public static String lastUpdateTimeKey;
    public static String startTimeKey;
    public static String updateIntervalKey;
    public static String apiBaseKey = "api_base";
    private static WeatherSettings instance;
    private static String isChangeKey;
    /**
     * This is shared by all instances and replaced by each constructor, but every instance opens
     * the same private preferences file.
     */
    private static SharedPreferences prefs;
    public static String defaultModeKey = "m_default";
    public static String setCityIdKey = "set_city_id";
    private SharedPreferences.Editor editor;

    static {
        lastUpdateCityNameKey = "last_update_cityname";
        lastUpdateTimeKey = "last_update_time";
        haveNotifyWeatherKey = "haveNotifyWeather";
        isFahrenheitKey = "isfahrenheit";
        isChangeKey = "ischange";
        updateIntervalKey = "updateInterval";
        isConfirmKey = "isConfirm";
        startTimeKey = "start_time";
        endTimeKey = "end_time";
    }

    public WeatherSettings(Context context) {
        prefs = context.getSharedPreferences("DeskWeather_Setting", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    /**
     * The first call builds the instance from ActivityTracker's application, which does not depend
     * on any particular screen.
     */
    public static WeatherSettings getInstance() {
        if (instance == null)
            instance = new WeatherSettings(ActivityTracker.getInstance().getApplication());
        return instance;
    }

    /**
     * If no city name has been saved, the default is the string "null+".
     */
    public static String getLastUpdateCityName() {
        return prefs.getString(lastUpdateCityNameKey, "null+");
    }

    /**
     * A result of -1 means no city id has been stored.
     */
    public static int getCityId() {
        return prefs.getInt(setCityIdKey, -1);
    }

    /**
     * WeatherCityManager uses this value as a city index, so the default of 0 picks the first
     * city.
     */
    public static int getDefaultMode() {
        return prefs.getInt(defaultModeKey, 0);
    }

    /**
     * With nothing saved, the default is 900005 ms before now, just over 15 minutes (900000 ms),
     * so a first check sees data older than that.
     */
    public static long getLastUpdateTime() {
        return prefs.getLong(lastUpdateTimeKey, System.currentTimeMillis() - 900005L);
    }

    public static boolean isHaveNotifyWeather() {
        return prefs.getBoolean(haveNotifyWeatherKey, true);
    }

    public static boolean isFahrenheit() {
        return prefs.getBoolean(isFahrenheitKey, false);
    }

    public static boolean isChange() {
        return prefs.getBoolean(isChangeKey, false);
    }

    /**
     * With nothing saved, the interval defaults to 2.
     */
    public static int getUpdateInterval() {
        return prefs.getInt(updateIntervalKey, 2);
    }

    public static boolean isConfirm() {
        return prefs.getBoolean(isConfirmKey, true);
    }

    /**
     * Start and end times are stored as "HH:mm" strings and default to 08:00 and 22:00.
     */
    public static String getStartTime() {
        return prefs.getString(startTimeKey, "08:00");
    }

    public static String getEndTime() {
        return prefs.getString(endTimeKey, "22:00");
    }

    public static String getApiBase() {
        // Where the weather service is asked; runs and tests may point it elsewhere.
        return prefs.getString(apiBaseKey, "https://api.worldweatheronline.com");
    }

    /**
     * Each setter calls commit, which writes to disk before returning, and ignores its success
     * flag.
     */
    public final void setApiBase(String apiBase) {
        this.editor.putString(apiBaseKey, apiBase);
        this.editor.commit();
    }

    public final void setCityId(int cityId) {
        this.editor.putInt(setCityIdKey, cityId);
        this.editor.commit();
    }

    public final void setLastUpdateTime(long time) {
        this.editor.putLong(lastUpdateTimeKey, time);
        this.editor.commit();
    }

    public final void setLastUpdateCityName(String cityName) {
        this.editor.putString(lastUpdateCityNameKey, cityName);
        this.editor.commit();
    }

    public final void setHaveNotifyWeather(boolean enabled) {
        this.editor.putBoolean(haveNotifyWeatherKey, enabled);
        this.editor.commit();
    }

    public final void setDefaultMode(int mode) {
        this.editor.putInt(defaultModeKey, mode);
        this.editor.commit();
    }

    public final void setStartTime(String time) {
        this.editor.putString(startTimeKey, time);
        this.editor.commit();
    }

    public final void setFahrenheit(boolean fahrenheit) {
        this.editor.putBoolean(isFahrenheitKey, fahrenheit);
        this.editor.commit();
    }

    public final void setEndTime(String time) {
        this.editor.putString(endTimeKey, time);
        this.editor.commit();
    }

    /**
     * The key is private, but this setter and isChange are the public way to reach it.
     */
    public final void setChange(boolean changed) {
        this.editor.putBoolean(isChangeKey, changed);
        this.editor.commit();
    }

    public final void setUpdateInterval(int interval) {
        this.editor.putInt(updateIntervalKey, interval);
        this.editor.commit();
    }

    public final void setConfirm(boolean confirm) {
        this.editor.putBoolean(isConfirmKey, confirm);
        this.editor.commit();
    }
}
