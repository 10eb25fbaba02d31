/*
 * Turns an article's publish time into a relative age label, and switches to a month-day date
 * after three days.
 */
package news.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormat {

    /** How long ago an article came out, from its publish time in seconds. */
    public static String formatTime(long publishSeconds) {
        // Integer division truncates: 119 seconds gives 1 minute, and 150 minutes gives 2 hours at
        // the next step. A future publish time gives a negative count and so the first label.
        long minutes = (System.currentTimeMillis() / 1000 - publishSeconds) / 60;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 3 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(publishSeconds * 1000));
    }
}
