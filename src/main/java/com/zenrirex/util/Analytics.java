package com.zenrirex.util;

import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class Analytics {
    private static final String TAG = "Analytics";

    /** Set by ErrorHandler.init. */
    static boolean enabled;

    /**
     * False until ErrorHandler.init has run.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Writes to logcat at info level only; nothing is sent anywhere.
     */
    public static void log(String key, String value) {
        Log.i(TAG, key + ": " + value);
    }

    /**
     * Logs the screen; when enabled (the screen's own analytics flag) also sends a ScreenView
     * event named by analyticsName, or by screenName when that is null.
     */
    public static void logScreen(String screenName, String analyticsName, boolean enabled, String title) {
        String name = analyticsName != null ? analyticsName : screenName;
        log("RBScreenName", name);
        log("RBScreenTitle", title);
        // This parameter decides whether the event is sent; the static enabled field is not read
        // here.
        if (enabled) {
            CustomEvent event = new CustomEvent("ScreenView").putCustomAttribute("Name", name);
            event.putCustomAttribute("Title", title);
            Answers.getInstance().logCustom(event);
        }
    }
}
