/*
 * Reports a withdraw application under WithDraw_Apply_1, tagged with the install age in hour
 * buckets and the level string.
 */
package app.ui.dialog;

import android.app.Activity;

import app.stats.AnalyticsLogger;

public class HourWithdrawStrategy extends WithdrawStrategy {
    public HourWithdrawStrategy(Activity activity) {
        super(activity);
    }

    @Override
    public void reportEvent() {
        AnalyticsLogger.logEventWithPairs("WithDraw_Apply_1", true, "hour", getHourBucket(), "level", level);
    }

    public String getHourBucket() {
        // Buckets are one hour wide up to 5 hours, then three hours wide, so 6 hours falls in 5-8
        // and 17 or more gives >17.
        long hours = getHoursSinceInstall();
        if (hours < 1) {
            return "0-1";
        } else if (hours < 2) {
            return "1-2";
        } else if (hours < 3) {
            return "2-3";
        } else if (hours < 4) {
            return "3-4";
        } else if (hours < 5) {
            return "4-5";
        } else if (hours < 8) {
            return "5-8";
        } else if (hours < 11) {
            return "8-11";
        } else if (hours < 14) {
            return "11-14";
        } else if (hours < 17) {
            return "14-17";
        } else {
            return ">17";
        }
    }
}
