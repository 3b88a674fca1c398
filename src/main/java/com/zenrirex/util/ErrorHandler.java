/*
 * Sends errors and warnings to the Android log, under the ErrorHandler tag or under a tag the
 * caller gives.
 */
package com.zenrirex.util;

import android.content.Context;
import android.util.Log;

/**
 * Reports errors to the log. init also switches Analytics on or off.
 */
public class ErrorHandler {
    private static final String TAG = "ErrorHandler";

    public static void init(Context context, String appId, int flags, boolean enableAnalytics) {
        // Analytics.isEnabled reads this flag, so it stays false until init has run.
        Analytics.enabled = enableAnalytics;
        Log.i(TAG, "Error handling started for " + context.getPackageName() + " (app id " + appId + ", flags " + flags + ")");
    }

    public static void report(Throwable e) {
        report(e, false);
    }

    /**
     * The fatal flag changes only the log message; nothing is rethrown and the app is not stopped.
     */
    public static void report(Throwable e, boolean fatal) {
        Log.e(TAG, fatal ? "Fatal error" : "Error", e);
    }

    public static void report(String tag, Throwable e) {
        Log.e(tag, "Error", e);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void logException(Throwable e) {
        Log.w(TAG, "Handled exception", e);
    }
}
