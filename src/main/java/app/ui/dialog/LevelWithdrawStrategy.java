/*
 * Reports a withdraw application under WithDraw_Apply_10 with only the level string and no
 * install-age bucket.
 */
package app.ui.dialog;

import android.app.Activity;

import app.stats.AnalyticsLogger;

public class LevelWithdrawStrategy extends WithdrawStrategy {
    public LevelWithdrawStrategy(Activity activity) {
        super(activity);
    }

    @Override
    public void reportEvent() {
        AnalyticsLogger.logEventWithPairs("WithDraw_Apply_10", true, "level", level);
    }
}
