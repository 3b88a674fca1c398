/*
 * Builds the zmanim page address, ending in "android" or "web" as the platform query value
 * depending on the flag.
 */
package com.zenrirex.siddurlib;

public final class ZmanimLinks {
    private static final String ZMANIM_URL = "https://www.zmanim-today.example/zmanim.html?platform=";

    private ZmanimLinks() {
    }

    public static String getZmanimUrl(boolean isAndroid) {
        return ZMANIM_URL + (isAndroid ? "android" : "web");
    }
}
