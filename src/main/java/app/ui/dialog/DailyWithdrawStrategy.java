/*
 * Reports a withdraw application under WithDraw_Apply_2, tagged with the install age in day
 * buckets and the level string set by the factory.
 */
package app.ui.dialog;

import android.app.Activity;

import app.stats.AnalyticsLogger;

public class DailyWithdrawStrategy extends WithdrawStrategy {
    public DailyWithdrawStrategy(Activity activity) {
        super(activity);
    }

    @Override
    public void reportEvent() {
        String day = getDayBucket();
        AnalyticsLogger.logEventWithPairs("WithDraw_Apply_2", true, "day", day, "level", level);
    }

    public String getDayBucket() {
        // Days are truncated, and each bucket includes its lower bound and excludes its upper one,
        // so 50 hours is 2 days and falls in 2-3, while 18 days or more gives >18.
        long days = getHoursSinceInstall() / 24;
        if (days < 1) {
            return "0-1";
        } else if (days < 2) {
            return "1-2";
        } else if (days < 3) {
            return "2-3";
        } else if (days < 5) {
            return "3-5";
        } else if (days < 7) {
            return "5-7";
        } else if (days < 9) {
            return "7-9";
        } else if (days < 12) {
            return "9-12";
        } else if (days < 15) {
            return "12-15";
        } else if (days < 18) {
            return "15-18";
        } else {
            return ">18";
        }
    }
}
