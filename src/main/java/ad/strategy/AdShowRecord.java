/*
 * Keeps per-owner ad show counters in PreferenceManager, with each key built by appending the
 * owner string to a fixed prefix. The daily count is zeroed whenever DateUtils.isSameDay says now
 * and the stored last show time differ, while the total only grows. getRangeLabel turns a count
 * into a ten-wide bucket label for analytics.
 */
package ad.strategy;

import app.util.DateUtils;
import app.common.util.PreferenceManager;

/**
 * 广告展示记录工具类
 * - 记录当天展示次数（跨天自动重置）
 * - 记录总展示次数（永久累积）
 * - 记录上次展示时间（用于跨天重置）
 * - 计算次数区间标签（10 次一区间）
 */
public class AdShowRecord {

    // ----------- Public API ------------

    /**
     * 记录一次展示
     */
    public static void recordShow(String owner) {
        // 每次记录前先检查是否需要重置
        if (!DateUtils.isSameDay(System.currentTimeMillis(), getLastShowTime(owner))) {
            // getLastShowTime falls back to the current time, so an owner that has never been
            // shown counts as same-day and is not reset here.
            PreferenceManager.getInstance().putInt("pref_ad_daily_show_times_" + owner, 0);
        }
        // 当天次数 +1
        int current = getDailyShowTimes(owner);
        // current comes from getDailyShowTimes, which may itself have just written 0 on a new day.
        PreferenceManager.getInstance().putInt("pref_ad_daily_show_times_" + owner, current + 1);
        // 更新最后展示时间
        setLastShowTime(owner, System.currentTimeMillis());
    }

    /**
     * 记录总展示次数（永久累积）
     */
    public static void recordTotalShow(String owner) {
        int total = getTotalShowTimes(owner);
        PreferenceManager.getInstance().putInt("pref_ad_total_show_times_" + owner, total + 1);
    }

    /**
     * 获取当天展示次数（已做跨天重置）
     */
    public static int getDailyShowTimes(String owner) {
        if (!DateUtils.isSameDay(System.currentTimeMillis(), getLastShowTime(owner))) {
            PreferenceManager.getInstance().putInt("pref_ad_daily_show_times_" + owner, 0);
        }
        // This path zeroes the count but does not move the last show time, so on a new day every
        // read writes 0 again until recordShow runs.
        return PreferenceManager.getInstance().getInt("pref_ad_daily_show_times_" + owner, 0);
    }

    /**
     * 获取总展示次数
     */
    public static int getTotalShowTimes(String owner) {
        return PreferenceManager.getInstance().getInt("pref_ad_total_show_times_" + owner, 0);
    }

    /**
     * 返回次数对应的闭区间标签
     */
    public static String getRangeLabel(int times) {
        int step = 10;
        int start;
        int end;
        // Exact multiples close their bucket: 20 gives "11-20", not "21-30".
        if (times != 0 && times % step == 0) {
            start = times - step + 1;
            end = times;
        } else {
            // Integer division picks the bucket: 23 gives tens 2, so "21-30"; 0 also lands here
            // and gives "1-10".
            int tens = times / step;
            start = tens * step + 1;
            end = (tens + 1) * step;
        }
        return start + "-" + end;
    }

    public static void setLastShowTime(String owner, long timeMillis) {
        PreferenceManager.getInstance()
                .putLong("pref_ad_last_show_time_" + owner, timeMillis);
    }

    public static long getLastShowTime(String owner) {
        // With no stored value this returns the current time, not 0.
        return PreferenceManager.getInstance()
                .getLong("pref_ad_last_show_time_" + owner, System.currentTimeMillis());
    }
}
