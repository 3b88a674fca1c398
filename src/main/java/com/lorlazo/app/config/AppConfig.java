package com.lorlazo.app.config;

import com.lorlazo.app.ResourceLookup;
import com.lorlazo.app.model.NavItem;

/**
 * The app's settings from assets/config.json, read with Gson.
 */
public class AppConfig {
    /**
     * Gson fills fields by name; keys missing from the file leave these null.
     */
    public Theme theme;
    public Site site;
    public Settings settings;
    public NavItem[] items;

    public static class Theme {
        public String style;
        public String headerImage;
        public String logoImage;
        public String primaryColor;
        public String lightColor;
        public String defaultColor;

        /**
         * Each getter parses the stored string again on every call.
         */
        public Integer getPrimaryColor() {
            return ResourceLookup.parseColor(primaryColor);
        }

        public Integer getLightColor() {
            return ResourceLookup.parseColor(lightColor);
        }

        public Integer getDefaultColor() {
            return ResourceLookup.parseColor(defaultColor);
        }
    }

    public static class Site {
        // Ends with "/"; web pages and the server API are appended to it.
        public String url;
    }

    public static class Settings {
        /**
         * False when the key is absent.
         */
        public boolean inIsrael;
    }
}
