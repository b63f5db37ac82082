package com.weather.model;

/**
 * This class contains common info of weather: temperatures in different
 * units, wind, precipitation, pressure, weather code and description, and
 * observation time.
 * 
 */
public final class WeatherInfo {
    /**
     * All values are kept as strings with no parsing or unit conversion; a null field stays null
     * through its getter, except the weather code.
     */
    private String tempF = null; // weather: temperature in F
    private String tempC = null; // weather: temperature in C
    private String feelsLikeF = null;
    private String feelsLikeC = null;

    private String windSpeedKmph = null; // wind speed in km/h
    private String windDirDegree = null; // wind direction in degrees

    private String precipMM = null; // precipitation in MM
    private String pressureMb = null; // pressure in millibars

    /**
     * The getter substitutes a default, so the stored value may differ from what callers read
     * back.
     */
    private String weatherCode = null; // weather code
    private String weatherDesc = null; // weather description
    private String windDir16Point = null; // wind direction
    private String windSpeedMiles = null;

    /**
     * A null code and the literal text "null" both fall back, so this never returns null; for
     * example, after setWeatherCode("null") this returns "113".
     */
    public final String getWeatherCode() {
        // 113 is the default code
        return weatherCode != null && !weatherCode.equals("null") ? weatherCode : "113";
    }

    public final void setFeelsLikeC(String feelsLikeC) {
        this.feelsLikeC = feelsLikeC;
    }

    public final String getWeatherDesc() {
        return weatherDesc;
    }

    public final void setFeelsLikeF(String feelsLikeF) {
        this.feelsLikeF = feelsLikeF;
    }

    public final String getWindDir16Point() {
        return windDir16Point;
    }

    public final void setPrecipMM(String precipMM) {
        this.precipMM = precipMM;
    }

    public final String getWindSpeedMiles() {
        return windSpeedMiles;
    }

    public final void setPressureMb(String pressureMb) {
        this.pressureMb = pressureMb;
    }

    public final void setTempC(String tempC) {
        this.tempC = tempC;
    }

    public final void setTempF(String tempF) {
        this.tempF = tempF;
    }

    public final void setWindSpeedKmph(String windSpeedKmph) {
        this.windSpeedKmph = windSpeedKmph;
    }

    public final void setWindDirDegree(String windDirDegree) {
        this.windDirDegree = windDirDegree;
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
