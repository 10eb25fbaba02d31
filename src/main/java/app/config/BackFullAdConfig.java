/*
 * Reads the back-full ad switch and daily cap from its own remote A/B topic, fetched once at class
 * load, and logs that ad's funnel events plus lucky draw and treasure shows to that topic.
 */
package app.config;

import ads.manager.abtest.AnalyticsHub;
import ads.manager.abtest.Variations;

@SuppressWarnings("all")
public class BackFullAdConfig {
    public static Variations config;

    static {
        config = AnalyticsHub.getInstance().getTopic("topic-7g2wzabcs");
    }

    public static boolean getBackFullAdSwitch() {
        // Uses the same key as AdConfig but on a different topic, so the values are independent;
        // here the fallback is false rather than true.
        boolean flag = config.getBoolean("ad_switch", false);
        return flag;
    }

    public static int getMaxDayTimes() {
        // Truncated by the cast, so 10.9 gives 10.
        int i = (int) config.getDouble("ad_times", 10D);
        return i;
    }

    public static void reportBackFullAdChance() {
        config.logEvent("backfullad_chance");
    }

    public static void reportBackFullAdClick() {
        config.logEvent("backfullad_click");
    }

    public static void reportBackFullAdClose() {
        config.logEvent("backfullad_close");
    }

    public static void reportBackFullAdShow() {
        config.logEvent("backfullad_show");
    }

    public static void reportLuckyDrawShow() {
        config.logEvent("luckydraw_show");
    }

    public static void reportTreasureShow() {
        config.logEvent("treasure_show");
    }
}
