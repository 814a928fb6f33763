/*
 * Turns timestamps into short labels relative to the current moment. Each relative method builds
 * two Calendars in the default time zone, one for now and one for the given milliseconds. It then
 * compares year, month and day of month in turn to choose a format pattern. Formatting goes
 * through android.text.format.DateFormat, so month and weekday names follow the device locale.
 */
package solmenia.app.photovault.utils;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {

    /**
     * Days are compared only within the same month. A date on the last day of the previous month therefore shows as "MMMM d",
     * not "Yesterday".
     */
    public static String getDayString(long timeInMillis) {
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timeInMillis);
        // Example with today the 15th: the 15th gives Today and the 14th gives Yesterday. The 10th
        // (difference 5) gives the weekday name, and the 5th (difference 10) gives month and day,
        // such as June 5. A later day in the same month has a negative difference, so it also
        // shows the weekday name.
        if (date.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            if (date.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                if (now.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH)) {
                    return "Today";
                } else if (now.get(Calendar.DAY_OF_MONTH) - date.get(Calendar.DAY_OF_MONTH) == 1) {
                    return "Yesterday";
                } else {
                    return now.get(Calendar.DAY_OF_MONTH) - date.get(Calendar.DAY_OF_MONTH) < 7 ? DateFormat.format("EEEE", date).toString() : DateFormat.format("MMMM d", date).toString();
                }
            } else {
                return DateFormat.format("MMMM d", date).toString();
            }
        } else {
            // Other years add the year and pad the day to two digits, unlike the single-digit d
            // pattern above.
            return DateFormat.format("MMMM dd yyyy", date).toString();
        }
    }

    public static String getTime(Date date) {
        // HH gives a 24-hour clock, so 3:05 PM shows as 15:05.
        return DateFormat.format("HH:mm", date).toString();
    }

    public static String convertDateToString(Date date, String format) {
        return DateFormat.format(format, date).toString();
    }

    public static String getDateModifiedNotes(long timeInMillis) {
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timeInMillis);
        // The same calendar day gives only the time. Anything else, including yesterday, gives a
        // numeric month/day/year date.
        return date.get(Calendar.YEAR) == now.get(Calendar.YEAR) && date.get(Calendar.MONTH) == now.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH) ? getTime(date.getTime()) : DateFormat.format("MM/dd/yyyy", date).toString();
    }

    /**
     * Follows getDayString's steps without a Yesterday case. Today shows the time, days less than
     * seven earlier in the same month show the weekday, and other dates use the abbreviated month.
     */
    public static String getPasswordModifiedDateString(long timeInMillis) {
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timeInMillis);
        if (date.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            if (date.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                if (now.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH)) {
                    return DateFormat.format("HH:mm", date).toString();
                } else {
                    return now.get(Calendar.DAY_OF_MONTH) - date.get(Calendar.DAY_OF_MONTH) < 7 ? DateFormat.format("EEEE", date).toString() : DateFormat.format("MMM d", date).toString();
                }
            } else {
                return DateFormat.format("MMM d", date).toString();
            }
        } else {
            return DateFormat.format("MMM dd yyyy", date).toString();
        }
    }
}
