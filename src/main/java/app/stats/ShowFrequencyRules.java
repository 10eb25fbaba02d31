/*
 * Logs how often and how far apart interstitial, native and reward ads are shown, using two
 * preference keys per ad type: the last show timestamp and the count for that day. The count
 * counts only while the last show falls on the current day, so it restarts each day without being
 * cleared. The clear methods log interval and count events from the state before the show, then
 * record the show; the apply methods log a click-day event. One static flag, shared by all three
 * ad types, limits apply to one log until the next clear.
 */
package app.stats;

import app.util.AppTimeStore;
import app.util.DateUtils;
import app.common.util.PreferenceManager;

/**
 * 广告展示频次限制
 */
public class ShowFrequencyRules {
    public static boolean sIsRulesLogged;

    /**
     * The +1 makes the day number one-based.
     */
    public static int getInstallDays() {
        return DateUtils.daysBetween(AppTimeStore.getInstallTime(),
                System.currentTimeMillis()) + 1;
    }

    /**
     * A stale count from an earlier day is ignored rather than cleared; recordShow overwrites it
     * on the next show.
     */
    public static int getTodayShowCount(String key, String dailyKey) {
        long time = System.currentTimeMillis();
        long lastShowTime = PreferenceManager.getInstance().getLong(key, 0L);
        if (lastShowTime > 0L && DateUtils.isSameDay(lastShowTime, time)) {
            return PreferenceManager.getInstance().getInt(dailyKey, 0);
        } else {
            return 0;
        }
    }

    /**
     * Returns 0 when no show was ever recorded, and that is labelled "0" by getTimeRangeLabel.
     */
    public static long getSecondsSince(String key) {
        long lastShowTime = PreferenceManager.getInstance().getLong(key, 0L);
        if (lastShowTime <= 0) {
            return 0;
        }

        long time = System.currentTimeMillis();
        return (time - lastShowTime) / 1000;
    }

    /**
     * Buckets of 5 with an inclusive upper end: 5 gives (4)/5*5 = 0, "0_5"; 7 gives 5, "5_10";
     * above 100 gives "100+".
     */
    public static String getCountRangeLabel(int count) {
        if (count <= 0) {
            return "0";
        } else if (count > 100) {
            return "100+";
        }

        int start = (count - 1) / 5 * 5;
        int end = start + 5;

        return start + "_" + end;
    }

    /**
     * The input is seconds throughout. Steps are 5 up to 60, 60 up to 600 and 600 up to 7200. For
     * 125: step 60, (124)/60*60 = 120, label "120~180". For 7200: step 600, start 6600,
     * "6600~7200".
     */
    public static String getTimeRangeLabel(long seconds) {
        if (seconds <= 0) {
            return "0";
        } else if (seconds > 7200) {
            return "7200以上";
        }

        long step;
        if (seconds <= 60) {
            step = 5;
        } else if (seconds <= 600) {
            step = 60;
        } else {
            step = 600;
        }

        long minute = seconds;
        long start = (minute - 1L) / step * step;
        long end = start + step;

        return start + "~" + end;
    }

    /**
     * Labels the upcoming click by count+1 but records nothing, so the stored count is unchanged.
     */
    public static void logClickDay(String eventName, String key, String dailyKey) {
        int showCount = getTodayShowCount(key, dailyKey);
        AnalyticsLogger.logEventWithPairs(eventName, true,
                "Date", "clickday" + getInstallDays() + "_click" + getCountRangeLabel(showCount + 1));
    }

    public static void logFreeScoreShows() {
        String key = "free_pig_value_last_show_time";
        String dailyKey = "free_pig_value_show_daily_time";

        logShowDay("FreeScore_Show_Interval_Time", key, dailyKey);
        recordShow(key, dailyKey);
    }

    /**
     * The count must be read before the timestamp is overwritten, because getTodayShowCount
     * compares against the previous show time. On a new day the write is therefore 1.
     */
    public static void recordShow(String key, String dailyKey) {
        int showCount = getTodayShowCount(key, dailyKey);
        PreferenceManager.getInstance().putInt(dailyKey, showCount + 1);
        PreferenceManager.getInstance().putLong(key, System.currentTimeMillis());
    }

    /**
     * Both the interval and the count+1 label describe the state before this show, so callers log
     * before calling recordShow.
     */
    public static void logShowDay(String eventName, String lastShowTimeKey, String dailyShowTimeKey) {
        int showCount = getTodayShowCount(lastShowTimeKey, dailyShowTimeKey);
        AnalyticsLogger.logEventWithPairs(eventName, true,
                "Distribution", getTimeRangeLabel(getSecondsSince(lastShowTimeKey)),
                "Date", "showday" + getInstallDays() + "_show" + getCountRangeLabel(showCount + 1));
    }

    /**
     * Logs only while the shared flag is clear; the clear methods reset it, so apply logs once per
     * show cycle across all ad types.
     */
    public static void applyInterstitialDamping() {
        if (!sIsRulesLogged) {
            logClickDay("Interstitial_Clickrate_Damping_Rules", "interstitial_ad_last_show_time", "interstitial_ad_show_daily_times");
            sIsRulesLogged = true;
        }
    }

    public static void clearInterstitialRules() {
        logShowDay("InterstitialAd_Show_Interval_Time", "interstitial_ad_last_show_time", "interstitial_ad_show_daily_times");
        // Also logs the time since the last reward ad under an interstitial event name, but only
        // the interstitial show is recorded.
        logShowDay("RewardAd_Show_Interval_Time_InterstitialAd", "reward_ad_last_show_time", "reward_ad_show_daily_times");
        recordShow("interstitial_ad_last_show_time", "interstitial_ad_show_daily_times");
        // Resetting the shared flag lets the next apply call of any ad type log again.
        sIsRulesLogged = false;
    }

    public static void applyNativeDamping() {
        if (!sIsRulesLogged) {
            logClickDay("Native_Clickrate_Damping_Rules", "native_ad_last_show_time", "native_ad_show_daily_times");
            sIsRulesLogged = true;
        }
    }

    public static void clearNativeRules() {
        logShowDay("NativeAd_Show_Interval_Time", "native_ad_last_show_time", "native_ad_show_daily_times");
        recordShow("native_ad_last_show_time", "native_ad_show_daily_times");
        sIsRulesLogged = false;
    }

    public static void applyRewardDamping() {
        if (!sIsRulesLogged) {
            logClickDay("Reward_Clickrate_Damping_Rules", "reward_ad_last_show_time", "reward_ad_show_daily_times");
            sIsRulesLogged = true;
        }
    }

    public static void clearRewardRules() {
        logShowDay("RewardAd_Show_Interval_Time", "reward_ad_last_show_time", "reward_ad_show_daily_times");
        recordShow("reward_ad_last_show_time", "reward_ad_show_daily_times");
        sIsRulesLogged = false;
    }
}
