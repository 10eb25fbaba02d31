/*
 * Reports a withdraw application under WithDraw_Apply_5, tagged with the install age in five-day
 * buckets and the level string.
 */
package app.ui.dialog;

import android.app.Activity;

import app.stats.AnalyticsLogger;

public class FiveDayWithdrawStrategy extends WithdrawStrategy {
    public FiveDayWithdrawStrategy(Activity activity) {
        super(activity);
    }

    @Override
    public void reportEvent() {
        AnalyticsLogger.logEventWithPairs("WithDraw_Apply_5", true, "day", getFiveDayBucket(), "level", level);
    }

    public String getFiveDayBucket() {
        // Days are truncated and bounds are lower-inclusive, so 120 hours is 5 days and lands in
        // 5-10, while 45 days or more gives >45.
        long days = getHoursSinceInstall() / 24;
        if (days < 5) {
            return "0-5";
        } else if (days < 10) {
            return "5-10";
        } else if (days < 15) {
            return "10-15";
        } else if (days < 20) {
            return "15-20";
        } else if (days < 25) {
            return "20-25";
        } else if (days < 30) {
            return "25-30";
        } else if (days < 35) {
            return "30-35";
        } else if (days < 40) {
            return "35-40";
        } else if (days < 45) {
            return "40-45";
        } else {
            return ">45";
        }
    }
}
