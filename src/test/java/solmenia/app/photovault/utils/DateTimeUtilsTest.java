/*
 * Checks DateTimeUtils' three formatters for the day list, passwords and notes. For dates in other
 * years, in other months of the current year, and on every day of the current month, the expected
 * text is built with SimpleDateFormat in the default locale and time zone. The fixed strings for
 * 2001 assume an English default locale.
 */
package solmenia.app.photovault.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

    /**
     * Expected text for a date, using the given pattern in the default locale.
     */
    private static String format(String pattern, Calendar date) {
        return new SimpleDateFormat(pattern).format(date.getTime());
    }

    @Test
    public void otherYearsAndOtherMonthsShowTheDate() {
        // Month 2 is March, since Calendar months count from 0.
        long march5 = new GregorianCalendar(2001, 2, 5, 10, 30).getTimeInMillis();
        assertEquals("March 05 2001", DateTimeUtils.getDayString(march5));
        assertEquals("Mar 05 2001", DateTimeUtils.getPasswordModifiedDateString(march5));
        assertEquals("03/05/2001", DateTimeUtils.getDateModifiedNotes(march5));

        // Same year, another month (earlier or later): month and day, no year.
        Calendar other = Calendar.getInstance();
        // Adding 6 and wrapping modulo 12 picks a month half a year away within the same year:
        // July (6) gives January (0), an earlier month, and January gives July, a later one.
        other.set(other.get(Calendar.YEAR), (other.get(Calendar.MONTH) + 6) % 12, 15);
        assertEquals(format("MMMM", other) + " 15", DateTimeUtils.getDayString(other.getTimeInMillis()));
        assertEquals(format("MMM", other) + " 15", DateTimeUtils.getPasswordModifiedDateString(other.getTimeInMillis()));
        // Notes keep the full date with the year even within the current year; the day 15 is
        // written straight into the pattern.
        assertEquals(format("MM/15/yyyy", other), DateTimeUtils.getDateModifiedNotes(other.getTimeInMillis()));
    }

    /** Inside the current month: Today, Yesterday, the weekday within a week (later days too), else month and day. */
    @Test
    public void daysOfTheCurrentMonth() {
        Calendar now = Calendar.getInstance();
        Calendar date = (Calendar) now.clone();
        // Walks every day of the current month, past and future; back counts the days before today
        // and is negative for later days, so every later day falls into the weekday case.
        for (int day = 1; day <= now.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            date.set(Calendar.DAY_OF_MONTH, day);
            int back = now.get(Calendar.DAY_OF_MONTH) - day;
            String week = back < 7 ? format("EEEE", date) : null;
            long millis = date.getTimeInMillis();
            assertEquals(back == 0 ? "Today" : back == 1 ? "Yesterday" : week != null ? week : format("MMMM d", date),
                    DateTimeUtils.getDayString(millis));
            // Passwords show the time for today and have no Yesterday: one day back gives the
            // weekday name.
            assertEquals(back == 0 ? format("HH:mm", date) : week != null ? week : format("MMM d", date),
                    DateTimeUtils.getPasswordModifiedDateString(millis));
            // Notes show only HH:mm for today and the full date for every other day.
            assertEquals(format(back == 0 ? "HH:mm" : "MM/dd/yyyy", date), DateTimeUtils.getDateModifiedNotes(millis));
        }
    }
}
