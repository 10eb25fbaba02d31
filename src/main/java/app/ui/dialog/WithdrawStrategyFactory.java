/*
 * Maps a type code to a withdraw reporter (1 hourly, 2 daily, 5 five-day, 10 level-only) and hands
 * it the level. Any other code returns null, so callers must check.
 */
package app.ui.dialog;

import android.app.Activity;

public class WithdrawStrategyFactory {

    public static WithdrawStrategy create(String type, int level, Activity activity) {
        WithdrawStrategy strategy = null;
        // Switching on a null type throws NullPointerException.
        switch (type) {
            case "1":
                strategy = new HourWithdrawStrategy(activity);
                break;
            case "2":
                strategy = new DailyWithdrawStrategy(activity);
                break;
            case "5":
                strategy = new FiveDayWithdrawStrategy(activity);
                break;
            case "10":
                strategy = new LevelWithdrawStrategy(activity);
                break;
        }
        if (strategy != null) {
            strategy.setLevel(level);
        }
        return strategy;
    }
}
