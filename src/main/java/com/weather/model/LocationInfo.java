/*
 * Holds a location's country, region and timezone as plain strings, each null until its setter is
 * called; the class has no behavior beyond paired getters and setters.
 */
package com.weather.model;

/**
 * This class represents a generic location with different info: country, region
 * and timezone.
 * 
 */
public final class LocationInfo {
    private String country = null;
    private String region = null;
    private String timezone = null;

    public final String getRegion() {
        return region;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public final String getCountry() {
        return country;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final String getTimezone() {
        return timezone;
    }

    public final void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
