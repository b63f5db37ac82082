package com.weather.model;

/**
 * This class represents the weather info of one forecast day: date,
 * highest/lowest temperature, wind and further weather info.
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
    private String windSpeed = null; // wind speed
    private String windDirection = null; // wind direction
    private String description = null;
    private String summary = null;
    /**
     * Null until set; callers reaching into it must check unless the day came from a WeatherEntity
     * placeholder.
     */
    private WeatherInfo weatherInfo = null; // weather info for this date

    public final String getWindSpeed() {
        return windSpeed;
    }

    public final void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getWindDirection() {
        return windDirection;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getDate() {
        return date;
    }

    public final void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public final WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    public final void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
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
