/*
 * Converts between epoch milliseconds and date strings with SimpleDateFormat, and counts calendar
 * days in the device's default time zone. Every call builds a fresh formatter instead of sharing
 * one.
 */
package app.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * Parsing uses the default time zone. Any exception, such as from a bad pattern or unparseable
     * text, is printed and yields 0, which cannot be told apart from the epoch itself.
     */
    public static long parseToMillis(String dateString, String formatString) {
        try {
            return Objects.requireNonNull(new SimpleDateFormat(formatString).parse(dateString)).getTime();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return 0L;
    }

    public static String formatHourMinute(long lastUpdate) {
        Date date = new Date(lastUpdate);
        return new SimpleDateFormat("HH:mm").format(date);
    }

    /**
     * The string is read as midnight UTC and written back as the local calendar date, so in a zone
     * west of UTC the result is the previous day. Text that fails to parse is returned unchanged.
     */
    public static String convertDateUtcToLocal(String dateUtc) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = null;
        try {
            date = sdf.parse(dateUtc);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateUtc;
        }

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(date.getTime());
    }

    /**
     * Whether both times fall on the same local calendar day.
     */
    public static boolean isSameDay(long millis1, long millis2) {
        return daysBetween(millis1, millis2) == 0;
    }

    /**
     * Local calendar days from the first time to the second, e.g. 23:00 to 01:00 the next day is 1.
     */
    public static int daysBetween(long fromMillis, long toMillis) {
        TimeZone zone = TimeZone.getDefault();
        long day = 24L * 60 * 60 * 1000;
        // Each instant is shifted by its own zone offset, so daylight-saving changes are honored.
        // floorDiv rounds toward negative infinity, which puts -1 ms on day -1 rather than day 0.
        return (int) (Math.floorDiv(toMillis + zone.getOffset(toMillis), day) - Math.floorDiv(fromMillis + zone.getOffset(fromMillis), day));
    }

}
