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
     * Returns 0 when parsing fails or yields null, so a failure reads the same as the epoch.
     */
    public static long parseToMillis(String dateString, String formatString) {
        try {
            return Objects.requireNonNull(new SimpleDateFormat(formatString).parse(dateString)).getTime();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return 0L;
    }

    /**
     * Formats in the default time zone as 24-hour time, e.g. "14:05".
     */
    public static String formatHourMinute(long lastUpdate) {
        Date date = new Date(lastUpdate);
        return new SimpleDateFormat("HH:mm").format(date);
    }

    /**
     * Reads the date as UTC midnight and formats it in the default zone. In zones west of UTC the
     * result is the previous day.
     */
    public static String convertDateUtcToLocal(String dateUtc) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = null;
        try {
            date = sdf.parse(dateUtc);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(date.getTime());
    }


    /**
     * Calendar days from the first time to the second in the default time zone; negative when the
     * second is earlier.
     */
    public static int daysBetween(long from, long to) {
        return (int) (java.util.concurrent.TimeUnit.MILLISECONDS.toDays(to + TimeZone.getDefault().getOffset(to))
                - java.util.concurrent.TimeUnit.MILLISECONDS.toDays(from + TimeZone.getDefault().getOffset(from)));
    }
}
