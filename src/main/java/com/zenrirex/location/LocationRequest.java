/*
 * Holds one location's values; LocationSaver copies each field into its column, looks up a saved
 * row by name, latitude and longitude, and uses current only when it inserts a new row.
 */
package com.zenrirex.location;

/**
 * A location to save in the location table
 */
public class LocationRequest {
    public int mode;
    public boolean current;
    public boolean favorite;
    public int source;
    public boolean custom;
    public String name;
    public String region;
    public String city;
    public String zip;
    public String country;
    public String timezone;
    public double latitude;
    public double longitude;
    public double elevation;
    public boolean inIsrael;
    public int candleMinutes;
}
