package app.util;

import java.util.Locale;

/**
 * Durations given in seconds, as the treasure hunt shows them.
 */
public class TimeFormatter {

    /** How long a hunt takes: 300 gives "5分钟", 5400 gives "1小时30分钟". */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600, minutes = seconds % 3600 / 60;
        return (hours > 0 ? hours + "小时" : "") + (minutes > 0 || hours == 0 ? minutes + "分钟" : "");
    }

    /** A running clock: 3725 gives "01:02:05". */
    public static String formatClock(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
