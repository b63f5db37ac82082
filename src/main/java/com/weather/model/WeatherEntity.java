/*
 * Holds one city's current conditions as strings plus five forecast days, and formats some of them
 * for display. The forecast getters build a placeholder day on first access and fill every text
 * field with strings looked up from the application's resources through ActivityTracker, so
 * callers never get a null day from them. Temperature output switches between Fahrenheit and
 * Celsius by asking WeatherSettings on every call rather than storing the unit. The range
 * formatters and toString read the day fields directly, so their result depends on whether a day
 * has already been set or lazily created.
 */
package com.weather.model;

import secure.explorer.web.browser.R;
import com.lb.library.ActivityTracker;
import com.weather.WeatherSettings;

/**
 * This class represents the weather info of one city: city name, current
 * temperature, latitude, longitude, wind description, humidity. It also
 * contains the weather of the following five days.
 * 
 */
public final class WeatherEntity {
    private Integer id;
    private String cityName;
    private String locLat; // latitude
    private String locLon; // longitude
    private String cloudCover; // curr condition: cloud cover
    private String humidity; // curr condition: humidity
    private String tempC; // curr condition: temperature in C
    private String tempF; // curr condition: temperature in F
    private String visibility; // curr condition: visibility
    /**
     * Read through getWeatherCode, which substitutes the default code when this is null or the
     * literal text "null".
     */
    private String weatherCode = null; // curr condition: weather code
    private String weatherDesc = null; // curr condition: weather description
    private String windDir16Point = null; // curr condition: wind direction
    private String windSpeedMiles = null; // curr condition: wind speed in
                                          // Miles
    // following are weather info of the next 5 days
    private ForecastDay day0 = null;
    /**
     * The five day fields start null and get a value only through their setters or the first call
     * to the matching getDayN, which stores a placeholder day.
     */
    private ForecastDay day1 = null;
    private ForecastDay day2 = null;
    private ForecastDay day3 = null;
    private ForecastDay day4 = null;

    /**
     * These three are stored exactly as given and only read back by their getters and toString.
     */
    private String observationTime = null;
    private String precipMM = null; // precipitation in MM
    private String pressure = null;
    /**
     * Stays 0 until setLastUpdateTime is called; nothing here reads a clock, so the unit is
     * whatever the caller stores.
     */
    private long lastUpdateTime; // the time of last update

    /**
     * Returns the stored first day; if none is set, it creates, stores and returns a placeholder.
     * Later calls return that same object, so edits to it persist until setDay0 replaces it.
     */
    public final ForecastDay getDay0() {
        if (day0 == null) {
            day0 = new ForecastDay();
            // Three resource strings are fetched on each first-time build: a general no-data text,
            // one for temperatures and one for the date.
            String empty = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.no_data);
            String tempEmpty = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.no_temperature);
            String dateEmpty = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.no_date);
            day0.setDate(dateEmpty);
            // All four temperature fields share the temperature placeholder, so a placeholder day
            // formats in getDay0TempRange as that text on both sides of the tilde.
            day0.setHighC(tempEmpty);
            day0.setLowC(tempEmpty);
            day0.setHighF(tempEmpty);
            day0.setLowF(tempEmpty);
            day0.setSunrise(empty);
            day0.setSunset(empty);
            day0.setMoonrise(empty);
            day0.setMoonset(empty);

            // The nested WeatherInfo is filled too, so callers can read getWeatherInfo() fields on
            // a placeholder day without a null check.
            WeatherInfo info = new WeatherInfo();
            info.setCloudCover(empty);
            info.setHumidity(empty);
            info.setPrecipMM(empty);
            info.setPressure(empty);
            info.setTempC(empty);
            info.setTempF(empty);
            info.setTime(empty);
            info.setVisibility(empty);
            // Set to the same code that WeatherInfo.getWeatherCode falls back to, so a placeholder
            // reads the same as a missing code.
            info.setWeatherCode("113");
            info.setWeatherDesc(empty);
            info.setWindDir16Point(empty);
            // Wind speed and weather code are the only fields given fixed literals; every other
            // WeatherInfo field gets the no-data text.
            info.setWindSpeedMiles("1");
            day0.setWeatherInfo(info);
        }
        return day0;
    }

    public final void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Replaces any placeholder that getDay0 built earlier; passing null makes the next getDay0
     * call build a fresh placeholder.
     */
    public final void setDay0(ForecastDay day0) {
        this.day0 = day0;
    }

    public final void setTempC(String tempC) {
        this.tempC = tempC;
    }

    /**
     * Same lazy placeholder logic as getDay0, applied to day1. The five getters are separate
     * copies, so any change to the placeholder values must be repeated in each of them.
     */
    public final ForecastDay getDay1() {
        if (day1 == null) {
            day1 = new ForecastDay();
            String empty = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.no_data);
            String tempEmpty = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.no_temperature);
            String dateEmpty = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.no_date);
            day1.setDate(dateEmpty);
            day1.setHighC(tempEmpty);
            day1.setLowC(tempEmpty);
            day1.setHighF(tempEmpty);
            day1.setLowF(tempEmpty);
            day1.setSunrise(empty);
            day1.setSunset(empty);
            day1.setMoonrise(empty);
            day1.setMoonset(empty);

            WeatherInfo info = new WeatherInfo();
            info.setCloudCover(empty);
            info.setHumidity(empty);
            info.setPrecipMM(empty);
            info.setPressure(empty);
            info.setTempC(empty);
            info.setTempF(empty);
            info.setTime(empty);
            info.setVisibility(empty);
            info.setWeatherCode("113");
            info.setWeatherDesc(empty);
            info.setWindDir16Point(empty);
            info.setWindSpeedMiles("1");
            day1.setWeatherInfo(info);
        }
        return day1;
    }

    public final void setTempF(String tempF) {
        this.tempF = tempF;
    }

    public final void setDay1(ForecastDay day1) {
        this.day1 = day1;
    }

    /**
     * Lazy placeholder for day2, identical to getDay0 apart from the field it fills.
     */
    public final ForecastDay getDay2() {
        if (day2 == null) {
            day2 = new ForecastDay();
            String empty = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.no_data);
            String tempEmpty = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.no_temperature);
            String dateEmpty = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.no_date);
            day2.setDate(dateEmpty);
            day2.setHighC(tempEmpty);
            day2.setLowC(tempEmpty);
            day2.setHighF(tempEmpty);
            day2.setLowF(tempEmpty);
            day2.setSunrise(empty);
            day2.setSunset(empty);
            day2.setMoonrise(empty);
            day2.setMoonset(empty);

            WeatherInfo info = new WeatherInfo();
            info.setCloudCover(empty);
            info.setHumidity(empty);
            info.setPrecipMM(empty);
            info.setPressure(empty);
            info.setTempC(empty);
            info.setTempF(empty);
            info.setTime(empty);
            info.setVisibility(empty);
            info.setWeatherCode("113");
            info.setWeatherDesc(empty);
            info.setWindDir16Point(empty);
            info.setWindSpeedMiles("1");
            day2.setWeatherInfo(info);
        }
        return day2;
    }

    public final void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public final void setDay2(ForecastDay day2) {
        this.day2 = day2;
    }

    /**
     * Lazy placeholder for day3, identical to getDay0 apart from the field it fills.
     */
    public final ForecastDay getDay3() {
        if (day3 == null) {
            day3 = new ForecastDay();
            String empty = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.no_data);
            String tempEmpty = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.no_temperature);
            String dateEmpty = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.no_date);
            day3.setDate(dateEmpty);
            day3.setHighC(tempEmpty);
            day3.setLowC(tempEmpty);
            day3.setHighF(tempEmpty);
            day3.setLowF(tempEmpty);
            day3.setSunrise(empty);
            day3.setSunset(empty);
            day3.setMoonrise(empty);
            day3.setMoonset(empty);

            WeatherInfo info = new WeatherInfo();
            info.setCloudCover(empty);
            info.setHumidity(empty);
            info.setPrecipMM(empty);
            info.setPressure(empty);
            info.setTempC(empty);
            info.setTempF(empty);
            info.setTime(empty);
            info.setVisibility(empty);
            info.setWeatherCode("113");
            info.setWeatherDesc(empty);
            info.setWindDir16Point(empty);
            info.setWindSpeedMiles("1");
            day3.setWeatherInfo(info);
        }
        return day3;
    }

    /**
     * Lazy placeholder for day4, identical to getDay0 apart from the field it fills.
     */
    public final ForecastDay getDay4() {
        if (day4 == null) {
            day4 = new ForecastDay();
            String empty = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.no_data);
            String tempEmpty = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.no_temperature);
            String dateEmpty = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.no_date);
            day4.setDate(dateEmpty);
            day4.setHighC(tempEmpty);
            day4.setLowC(tempEmpty);
            day4.setHighF(tempEmpty);
            day4.setLowF(tempEmpty);
            day4.setSunrise(empty);
            day4.setSunset(empty);
            day4.setMoonrise(empty);
            day4.setMoonset(empty);

            WeatherInfo info = new WeatherInfo();
            info.setCloudCover(empty);
            info.setHumidity(empty);
            info.setPrecipMM(empty);
            info.setPressure(empty);
            info.setTempC(empty);
            info.setTempF(empty);
            info.setTime(empty);
            info.setVisibility(empty);
            info.setWeatherCode("113");
            info.setWeatherDesc(empty);
            info.setWindDir16Point(empty);
            info.setWindSpeedMiles("1");
            day4.setWeatherInfo(info);
        }
        return day4;
    }

    public final void setCloudCover(String cloudCover) {
        this.cloudCover = cloudCover;
    }

    public final void setDay3(ForecastDay day3) {
        this.day3 = day3;
    }

    public final void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public final void setDay4(ForecastDay day4) {
        this.day4 = day4;
    }

    /**
     * Picks tempF or tempC according to the unit setting at call time. Either may be null if its
     * setter was never called, and no unit suffix is added.
     */
    public final String getCurrentTemp() {
        return WeatherSettings.getInstance().isFahrenheit() ? tempF : tempC;
    }

    public final void setObservationTime(String observationTime) {
        this.observationTime = observationTime;
    }

    /**
     * Formats the first day's low and high in the current unit. For example, with the Fahrenheit
     * setting, lowF "50" and highF "68" give "50~68°F"; with Celsius, lowC "10" and highC "20"
     * give "10~20°C".
     */
    public final String getDay0TempRange() {
        // Returned unchanged while day0 is still null, meaning neither setDay0 nor getDay0 has
        // been called.
        String temp = "n/a ~ n/a °";
        // Reads the field rather than calling getDay0(), so formatting never triggers the
        // placeholder build; once getDay0() has built one, its temperature placeholder text
        // appears here instead.
        if (day0 != null) {
            if (WeatherSettings.getInstance().isFahrenheit()) {
                temp = day0.getLowF() + "~" + day0.getHighF() + "°F";
            } else {
                temp = day0.getLowC() + "~" + day0.getHighC() + "°C";
            }
        }
        return temp;
    }

    public final void setPrecipMM(String precipMM) {
        this.precipMM = precipMM;
    }

    /**
     * Same formatting and null fallback as getDay0TempRange, for day1.
     */
    public final String getDay1TempRange() {
        String temp = "n/a ~ n/a °";
        if (day1 != null) {
            if (WeatherSettings.getInstance().isFahrenheit()) {
                temp = day1.getLowF() + "~" + day1.getHighF() + "°F";
            } else {
                temp = day1.getLowC() + "~" + day1.getHighC() + "°C";
            }
        }
        return temp;
    }

    public final void setPressure(String pressure) {
        this.pressure = pressure;
    }

    /**
     * Same formatting and null fallback as getDay0TempRange, for day2.
     */
    public final String getDay2TempRange() {
        String temp = "n/a ~ n/a °";
        if (day2 != null) {
            if (WeatherSettings.getInstance().isFahrenheit()) {
                temp = day2.getLowF() + "~" + day2.getHighF() + "°F";
            } else {
                temp = day2.getLowC() + "~" + day2.getHighC() + "°C";
            }
        }
        return temp;
    }

    public final void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    /**
     * Same formatting and null fallback as getDay0TempRange, for day3.
     */
    public final String getDay3TempRange() {
        String temp = "n/a ~ n/a °";
        if (day3 != null) {
            if (WeatherSettings.getInstance().isFahrenheit()) {
                temp = day3.getLowF() + "~" + day3.getHighF() + "°F";
            } else {
                temp = day3.getLowC() + "~" + day3.getHighC() + "°C";
            }
        }
        return temp;
    }

    public final void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    /**
     * Same formatting and null fallback as getDay0TempRange, for day4.
     */
    public final String getDay4TempRange() {
        String temp = "n/a ~ n/a °";
        if (day4 != null) {
            if (WeatherSettings.getInstance().isFahrenheit()) {
                temp = day4.getLowF() + "~" + day4.getHighF() + "°F";
            } else {
                temp = day4.getLowC() + "~" + day4.getHighC() + "°C";
            }
        }
        return temp;
    }

    public final void setWindDir16Point(String windDir16Point) {
        this.windDir16Point = windDir16Point;
    }

    /**
     * Joins speed and direction into one phrase; for example, speed "10" and direction "NW" give
     * "10 mph from the NW". A field that was never set is concatenated as the text null.
     */
    public final String getWindDescription() {
        String description = windSpeedMiles + " mph from the " + windDir16Point;
        return description;
    }

    public final void setWindSpeedMiles(String windSpeedMiles) {
        this.windSpeedMiles = windSpeedMiles;
    }

    public final long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public final void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public final String getCityName() {
        return cityName;
    }

    public final void setLocLat(String locLat) {
        this.locLat = locLat;
    }

    public final String getCloudCover() {
        return cloudCover;
    }

    public final void setLocLon(String locLon) {
        this.locLon = locLon;
    }

    public final String getHumidity() {
        return humidity;
    }

    public final String getObservationTime() {
        return observationTime;
    }

    public final String getPrecipMM() {
        return precipMM;
    }

    public final String getPressure() {
        return pressure;
    }

    /**
     * Falls back to the default both when the field is null and when it holds the literal string
     * "null", so a value stored as that text is treated as absent.
     */
    public final String getWeatherCode() {
        // 113 is the default code
        return weatherCode != null && !weatherCode.equals("null") ? weatherCode : "113";
    }

    public final String getWeatherDesc() {
        return weatherDesc;
    }

    public final String getWindDir16Point() {
        return windDir16Point;
    }

    public final String getWindSpeedMiles() {
        return windSpeedMiles;
    }

    public final String getVisibility() {
        return visibility;
    }

    public final String getLocLat() {
        return locLat;
    }

    public final String getLocLon() {
        return locLon;
    }

    /**
     * Builds a multi-line debug dump that reads every field directly, so it never creates
     * placeholder days. Unset days print as null, and set days print in Object's default form
     * because ForecastDay defines no toString.
     */
    @Override
    public final String toString() {
        return "WeatherEntity ["
                + "\n id=" + id
                + ",\n cityName=" + cityName
                + ",\n locLat=" + locLat
                + ",\n locLon=" + locLon
                + ",\n cloudCover=" + cloudCover
                + ",\n humidity=" + humidity
                + ",\n observation_time=" + observationTime
                + ",\n precipMM=" + precipMM
                + ",\n pressure=" + pressure
                + ",\n temp_C=" + tempC
                + ",\n temp_F=" + tempF
                + ",\n visibility=" + visibility

                + ",\n weatherCode_day0=" + weatherCode
                + ",\n weatherDesc_day0=" + weatherDesc
                + ",\n winddir16Point_day0=" + windDir16Point
                + ",\n windspeedMiles_day0=" + windSpeedMiles

                + ",\n date0=" + day0
                + ",\n date1=" + day1
                + ",\n date2=" + day2
                + ",\n date3=" + day3
                + ",\n date4=" + day4

                + ",\n lastUpdateTime=" + lastUpdateTime + "]";
    }
}
