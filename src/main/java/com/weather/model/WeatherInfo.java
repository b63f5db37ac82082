package com.weather.model;

/**
 * This class contains common info of weather: cloud cover, humidity,
 * precipitation, pressure, temperatures in different units, time, visibility,
 * weather code and description, and wind.
 * 
 */
public final class WeatherInfo {
    /**
     * All values are kept as strings with no parsing or unit conversion; a null field stays null
     * through its getter, except the weather code.
     */
    private String tempC = null; // temperature in C
    private String pressure = null; // pressure in millibars
    private String cloudCover = null;
    private String time = null;

    private String tempF = null; // temperature in F
    private String visibility = null;

    private String humidity = null;
    private String precipMM = null; // precipitation in MM

    /**
     * The getter substitutes a default, so the stored value may differ from what callers read
     * back.
     */
    private String weatherCode = null; // weather code
    private String weatherDesc = null; // weather description
    private String windDir16Point = null; // wind direction
    private String windSpeedMiles = null; // wind speed in miles per hour

    /**
     * A null code and the literal text "null" both fall back, so this never returns null; for
     * example, after setWeatherCode("null") this returns "113".
     */
    public final String getWeatherCode() {
        // 113 is the default code
        return weatherCode != null && !weatherCode.equals("null") ? weatherCode : "113";
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String getWeatherDesc() {
        return weatherDesc;
    }

    public final void setCloudCover(String cloudCover) {
        this.cloudCover = cloudCover;
    }

    public final String getWindDir16Point() {
        return windDir16Point;
    }

    public final void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public final String getWindSpeedMiles() {
        return windSpeedMiles;
    }

    public final void setPrecipMM(String precipMM) {
        this.precipMM = precipMM;
    }

    public final void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public final void setTempC(String tempC) {
        this.tempC = tempC;
    }

    public final void setTempF(String tempF) {
        this.tempF = tempF;
    }

    public final void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public final void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public final void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public final void setWindDir16Point(String windDir16Point) {
        this.windDir16Point = windDir16Point;
    }

    public final void setWindSpeedMiles(String windSpeedMiles) {
        this.windSpeedMiles = windSpeedMiles;
    }
}
