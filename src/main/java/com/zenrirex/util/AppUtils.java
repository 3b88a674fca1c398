/*
 * Small static helpers for network state, null-safe equality, country matching and converting dp
 * to pixels.
 */
package com.zenrirex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.Locale;

public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, NetworkInfo is null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean stringsEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * True when country (an ISO2 or ISO3 code, or the country's name in English or the default
     * locale) names the country whose ISO3 code is iso3; case-insensitive.
     */
    public static boolean isCountry(String country, String iso3) {
        if (country == null) return false;
        if (country.equalsIgnoreCase(iso3)) return true;
        // Example: isCountry("gb", "GBR") fails the direct check, then the loop reaches GB, whose
        // ISO3 code is GBR, and "gb" matches its ISO2 code. The first ISO2 code that maps to iso3
        // decides the answer, so a value matching no form of that country returns false there.
        for (String iso2 : Locale.getISOCountries()) {
            Locale locale = new Locale("", iso2);
            if (locale.getISO3Country().equalsIgnoreCase(iso3)) {
                return country.equalsIgnoreCase(iso2)
                        || country.equalsIgnoreCase(locale.getDisplayCountry(Locale.ENGLISH))
                        || country.equalsIgnoreCase(locale.getDisplayCountry());
            }
        }
        return false;
    }

    public static int dpToPx(float dp, Context context) {
        // The result is rounded to the nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
