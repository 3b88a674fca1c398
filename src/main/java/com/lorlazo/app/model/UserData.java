/*
 * Holds the shul's data as Gson fills it from the server's login answer. The data travels through
 * a Bundle as one JSON string: toBundle writes it, and parse reads it back. Both parse routes go
 * through the same Gson step and set loaded. The type parameter lets a subclass parse into its own
 * class.
 */
package com.lorlazo.app.model;

import android.os.Bundle;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The shul's data as the server's login answers it.
 */
public class UserData {
    private static final String KEY_JSON = "json";

    /**
     * Only parse sets this to true; a UserData built with new keeps false.
     */
    public boolean loaded;
    public String session;
    public String donateUrl;
    public Details details;
    public Shul shul;
    public NavItem[] menu;

    public static <T extends UserData> T parse(Class<T> type, JSONObject json) {
        return parse(type, json.toString());
    }

    public static <T extends UserData> T parse(Class<T> type, Bundle bundle) {
        // The bundle must come from toBundle, which stores the JSON under KEY_JSON.
        return parse(type, bundle.getString(KEY_JSON));
    }

    private static <T extends UserData> T parse(Class<T> type, String json) {
        T data = new Gson().fromJson(json, type);
        data.loaded = true;
        return data;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // toJson(this) serializes the runtime class, so a subclass's fields and loaded=true
        // survive the round trip.
        bundle.putString(KEY_JSON, new Gson().toJson(this));
        return bundle;
    }

    /**
     * Every value, coordinates and minute counts included, is kept as the string the server sent.
     */
    public static class Details {
        public String name;
        public String region;
        public String city;
        public String zip;
        public String country;
        public String timezone;
        public String latitude;
        public String longitude;
        public String elevation;
        public String candleMinutes;
        public String ashkenazi;
        public String tzaisMethod;
        public String alosMethod;
        public String tallisMinutes;
        public String havdalahMinutes;
        public String sponsorUrl;
        public String sponsorFallbackUrl;
    }

    public static class Shul {
        public String name;
        public String addressLine1;
        public String addressLine2;
        public String city;
        public String state;
        public String zip;
        public String country;
        public String phone;
        public String email;
        public String website;
        public String latitude;
        public String longitude;
        public String sponsorMessage;
        public String sponsorName;
        public String sponsorHtml;
        public String donatePrefix;
    }
}
