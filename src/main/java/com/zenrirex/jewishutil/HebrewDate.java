/*
 * Holds one day as both a java.util.Calendar and a KosherJava JewishCalendar built from it. The
 * constructor takes the current time. The two getters format the Hebrew date in English and in
 * Hebrew.
 */
package com.zenrirex.jewishutil;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import java.util.Calendar;

/**
 * A day in both calendars, through KosherJava. new HebrewDate() is today.
 */
public class HebrewDate {
    public final Calendar calendar;
    /**
     * Package-private so ParshaInfo, in the same package, can copy it.
     */
    final JewishCalendar jewishCalendar;

    public HebrewDate() {
        calendar = Calendar.getInstance();
        jewishCalendar = new JewishCalendar(calendar);
    }

    /**
     * Changes whether calculations on jewishCalendar follow the Israel calendar, which
     * ParshaInfo's copy also uses.
     */
    public void setInIsrael(boolean inIsrael) {
        jewishCalendar.setInIsrael(inIsrael);
    }

    /** e.g. "21 Kislev 5787" */
    public String getHebrewEnglish() {
        HebrewDateFormatter formatter = new HebrewDateFormatter();
        // Day number, month name and year joined by single spaces.
        return jewishCalendar.getJewishDayOfMonth() + " " + formatter.formatMonth(jewishCalendar) + " " + jewishCalendar.getJewishYear();
    }

    /** e.g. "כ״א כסלו תשפ״ז" */
    public String getHebrewHebrew() {
        HebrewDateFormatter formatter = new HebrewDateFormatter();
        formatter.setHebrewFormat(true);
        return formatter.format(jewishCalendar);
    }
}
