/*
 * Clock and time-text helpers: the current time in milliseconds, converting second-based values to
 * milliseconds, and formatting as local date-time text.
 */
package app.tracking.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long currentTimestamp() {
        return currentTimeMillis();
    }

    /** Times given in seconds (10 digits) become milliseconds. */
    public static long normalize(long time) {
        // Anything below 100,000,000,000 counts as seconds: 1,600,000,000 becomes
        // 1,600,000,000,000, while larger values come back unchanged.
        return time < 100000000000L ? time * 1000 : time;
    }

    /** Local time as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
