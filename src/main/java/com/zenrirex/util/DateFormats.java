/*
 * Shared date formats: a long display date in the default locale, and a date-time stamp with a
 * fixed pattern in the US locale.
 */
package com.zenrirex.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
    /** e.g. "Sunday, December 13, 2026" */
    public static final DateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.getDefault());
    public static final DateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
}
