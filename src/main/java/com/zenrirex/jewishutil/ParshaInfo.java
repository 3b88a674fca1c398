package com.zenrirex.jewishutil;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import java.util.Calendar;

/**
 * The parsha of the Shabbos coming after the set date, read in Israel or outside it as the date says.
 */
public class ParshaInfo {
    private JewishCalendar shabbos;

    /**
     * Must run before either getter, which otherwise find shabbos null. Works on a clone, so the
     * caller's date does not move.
     */
    public void setDate(HebrewDate date) {
        // Same steps as JewishCalendar.getUpcomingParshah(): the next Shabbos (a week on when the
        // date is Shabbos), then on past Shabbosim that read no weekly parsha (Yom Tov). The
        // formatter takes a calendar, not a Parsha, so the Shabbos itself is kept.
        shabbos = (JewishCalendar) date.jewishCalendar.clone();
        int dayOfWeek = shabbos.getDayOfWeek();
        // Calendar.SATURDAY is 7: a Wednesday (4) moves 3 days, a Saturday a full 7.
        shabbos.forward(Calendar.DATE, dayOfWeek == Calendar.SATURDAY ? 7 : Calendar.SATURDAY - dayOfWeek);
        while (shabbos.getParshah() == JewishCalendar.Parsha.NONE) {
            // Whole weeks keep it on Shabbos while skipping one with no parsha.
            shabbos.forward(Calendar.DATE, 7);
        }
    }

    public String getParshaEnglish() {
        return new HebrewDateFormatter().formatParsha(shabbos);
    }

    public String getParshaHebrew() {
        HebrewDateFormatter formatter = new HebrewDateFormatter();
        formatter.setHebrewFormat(true);
        return formatter.formatParsha(shabbos);
    }
}
