/*
 * Reads score-related case ids, config ids and switches from one remote A/B topic, cached in a
 * static field at class load, and logs free-score and quick-buy events to it. Numeric values
 * arrive as doubles and are truncated to int on return.
 */
package app.config;

import ads.manager.abtest.AnalyticsHub;
import ads.manager.abtest.Variations;

@SuppressWarnings("all")


public class FreeScoreConfig {

    public static Variations config;

    static {
        config = AnalyticsHub.getInstance().getTopic("topic-7mpzwzjpw");
    }

    public static int getScoreLogicCase() {
        // The fallback case is 1; a remote 2.0 or 2.9 both select case 2.
        return (int) config.getDouble("score_logic_case", 1D);
    }

    public static int getConfigId() {
        // Falls back to 1060 when the topic has no value for this key.
        return (int) config.getDouble("config_id", 1060D);
    }

    public static boolean isQuickBuy() {
        // Defaults to false, leaving quick buy off unless enabled remotely.
        return config.getBoolean("quickbuy_logic", false);
    }


    public static int getScoreConfigId() {
        return (int) config.getDouble("scoreconfig_id", 1D);
    }

    public static boolean isFreeDogSwitch() {
        // Defaults to false, so the switch is off until the topic sets it.
        return config.getBoolean("freedog_switch", false);
    }

    public static void reportMainPageFreeScoreClick() {
        config.logEvent("mainpage_freescore_click");
    }

    public static void reportFreeScoreAlertClick() {
        config.logEvent("freescore_alert_click");
    }

    public static void reportRewardAdShowFreeScore() {
        config.logEvent("rewardad_show_freescore");
    }

    public static void reportFreeScoreAlertShow() {
        config.logEvent("freescore_alert_show");
    }

    public static void reportMainPageQuickBuyClick() {
        config.logEvent("mainpage_quickbuy_click");
    }

    public static void reportStoreBuyClick() {
        config.logEvent("store_buy_click");
    }
}
