/*
 * Checks that ParshaInfo gives the same English parsha name as the zmanim library gives for the
 * upcoming parsha. It covers two days of one week, each both in Israel and abroad, where the
 * readings can differ.
 */
package com.zenrirex.jewishutil;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ParshaInfoTest {

    @Test
    public void comingShabbosParshaInIsraelAndAbroad() {
        // Shavuos 5786 ends abroad on Shabbos 23 May 2026, which in Israel reads Naso
        for (int day : new int[]{20, 23}) {
            for (boolean inIsrael : new boolean[]{false, true}) {
                HebrewDate date = new HebrewDate();
                date.jewishCalendar.setGregorianDate(2026, Calendar.MAY, day);
                // The Israel flag is set after the date, so ParshaInfo must use the flag that is
                // current when it runs.
                date.setInIsrael(inIsrael);
                ParshaInfo info = new ParshaInfo();
                info.setDate(date);
                // The expected value is built on its own from a JewishCalendar on the same day
                // with the same flag.
                JewishCalendar expected = new JewishCalendar(new GregorianCalendar(2026, Calendar.MAY, day));
                expected.setInIsrael(inIsrael);
                assertEquals(new HebrewDateFormatter().getTransliteratedParshiosList().get(expected.getUpcomingParshah()),
                        info.getParshaEnglish());
            }
        }
    }
}
