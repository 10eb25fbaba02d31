/*
 * Reads remote A/B-test values that govern ad pacing from one topic, and logs ad funnel events to
 * that same topic. A static initializer fetches the topic handle once, when the class is first
 * used. Every getter and report method then goes through that shared handle. Each getter passes
 * its own fallback to the lookup.
 */
package app.config;

import ads.manager.abtest.AnalyticsHub;
import ads.manager.abtest.Variations;

@SuppressWarnings("all")
public class AdConfig {
    /**
     * Public and non-final, and each method reads it at call time, so whatever value it holds when
     * a method runs is the one used.
     */
    public static Variations config;

    static {
        // Runs once per class load; if this call throws, the class fails to initialize and every
        // later use of it fails too.
        config = AnalyticsHub.getInstance().getTopic("topic-7fdb2c009");
    }


    public static long getAdIntervalMillis() {
        // The multiply happens before the cast, so fractional seconds are kept. For example, 2.5
        // gives 2500 ms, and the fallback of 30 gives 30000.
        long l = (long) (config.getDouble("ad_interval", 30D) * 1000);
        return l;
    }

    public static int getDailyTimes() {
        // The cast truncates toward zero, so a remote 15.9 yields 15 daily times.
        int i = (int) config.getDouble("ad_times", 15D);
        return i;
    }


    public static float getShowRate() {
        // Narrowing from double to float may drop low-order digits, but values such as the 0.6
        // fallback stay effectively unchanged.
        float f = (float) config.getDouble("ad_showrate", 0.6D);
        return f;
    }

    public static boolean isAdSwitch() {
        boolean flag = config.getBoolean("ad_switch", true);
        return flag;
    }

    /**
     * Each report method logs one fixed event name and does not consult isAdSwitch first.
     */
    public static void reportInterstitialAdChance() {
        config.logEvent("interstitialad_chance");
    }

    public static void reportInterstitialAdClick() {
        config.logEvent("interstitialad_click");
    }

    public static void reportInterstitialAdShow() {
        config.logEvent("interstitialad_show");
    }

    public static void reportNativeAdChance() {
        config.logEvent("nativead_chance");
    }

    public static void reportNativeAdShow() {
        config.logEvent("nativead_show");
    }

    public static void reportRewardAdChance() {
        config.logEvent("rewardad_chance");
    }

    public static void reportRewardAdShow() {
        config.logEvent("rewardad_show");
    }

    public static void reportRewardAlertRefresh() {
        config.logEvent("rewardalert_refresh");
    }

    public static void reportRewardAlertShow() {
        config.logEvent("rewardalert_show");
    }

}
