package com.weather.model;

/**
 * This class represents the weather info of one forecast day: date,
 * highest/lowest temperature, sun and moon times and further weather info.
 * 
 */
public final class ForecastDay {
    /**
     * Every field starts as null; WeatherEntity's day getters fill a missing day with placeholder
     * strings instead.
     */
    private String date = null;
    /**
     * Temperatures are kept as text exactly as set and nothing here converts between Fahrenheit
     * and Centigrade, so both pairs must be set separately.
     */
    private String highF = null;// highest temperature in Fahrenheit
    private String lowF = null; // lowest temperature in Fahrenheit
    private String highC = null;// in Centigrade
    private String lowC = null; // in Centigrade
    private String sunrise = null; // sunrise time
    private String sunset = null; // sunset time
    private String moonrise = null;
    private String moonset = null;
    /**
     * Null until set; callers reaching into it must check unless the day came from a WeatherEntity
     * placeholder.
     */
    private WeatherInfo weatherInfo = null; // weather info for this date

    public final String getSunrise() {
        return sunrise;
    }

    public final void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

    public final String getMoonrise() {
        return moonrise;
    }

    public final void setMoonrise(String moonrise) {
        this.moonrise = moonrise;
    }

    public final String getSunset() {
        return sunset;
    }

    public final void setMoonset(String moonset) {
        this.moonset = moonset;
    }

    public final String getDate() {
        return date;
    }

    public final void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public final WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    public final void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public final String getHighF() {
        return highF;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final String getLowF() {
        return lowF;
    }

    public final void setHighF(String highF) {
        this.highF = highF;
    }

    public final String getHighC() {
        return highC;
    }

    public final void setLowF(String lowF) {
        this.lowF = lowF;
    }

    public final String getLowC() {
        return lowC;
    }

    public final void setHighC(String highC) {
        this.highC = highC;
    }

    public final void setLowC(String lowC) {
        this.lowC = lowC;
    }
}
