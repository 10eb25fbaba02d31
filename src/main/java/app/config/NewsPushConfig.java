/*
 * Reads the news push strategy id and switch from one remote A/B topic, fetched once at class
 * load, and logs push click events, including the ali and vendor variants, to that topic.
 */
package app.config;

import ads.manager.abtest.AnalyticsHub;
import ads.manager.abtest.Variations;

@SuppressWarnings("all")

public class NewsPushConfig {
    public static Variations config;

    static {
        config = AnalyticsHub.getInstance().getTopic("topic-7i5cgq3kl");
    }

    public static int getStrategyId() {
        // Falls back to strategy 1; a remote 2.6 is truncated to 2.
        return (int) config.getDouble("strategy_id", 1D);
    }

    public static boolean isPushSwitch() {
        // Defaults to false, so pushes stay off without a remote value.
        return config.getBoolean("push_switch", false);
    }

    public static void reportNewsPushAliClick() {
        config.logEvent("news_push_ali_click");
    }

    public static void reportNewsPushClick() {
        config.logEvent("news_push_click");
    }

    public static void reportNewsPushVendorClick() {
        config.logEvent("news_push_vendor_click");
    }
}
