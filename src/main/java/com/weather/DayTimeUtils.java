/*
 * Reports whether the current local hour is daytime, from 7:00 up to but not including 18:00.
 */
package com.weather;

import android.text.format.Time;

public final class DayTimeUtils {
    public static boolean isDaytime() {
        Time now = new Time();
        now.setToNow();
        boolean isDay = now.hour >= 7 && now.hour < 18;
        return isDay;
    }
}
