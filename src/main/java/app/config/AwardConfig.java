/*
 * Reads reward-feature limits and its switch from one remote A/B topic, fetched once in a static
 * initializer, and logs reward funnel events to that topic. The beltavik open event is also sent
 * to the hub's general event logger.
 */
package app.config;

import ads.manager.abtest.AnalyticsHub;
import ads.manager.abtest.Variations;

@SuppressWarnings("all")
public class AwardConfig {
    public static Variations config;

    static {
        config = AnalyticsHub.getInstance().getTopic("topic-7il1qedlv");
    }

    public static int getAwardLimitTimes() {
        // Truncated by the cast, so a remote 6.7 gives 6.
        int i = (int) config.getDouble("award_times", 6D);
        return i;
    }

    public static boolean isAwardEnabled() {
        // Defaults to false, so the feature stays off unless the remote topic turns it on.
        boolean flag = config.getBoolean("award_switch", false);
        return flag;
    }

    public static void reportRewardAdChanceAward() {
        config.logEvent("rewardad_chance_award");
    }

    public static void reportRewardAdClickAward() {
        config.logEvent("rewardad_click_award");
    }

    public static void reportRewardAdRewardAward() {
        config.logEvent("rewardad_reward_award");
    }

    public static void reportRewardAdShowAward() {
        config.logEvent("rewardad_show_award");
    }


    public static void reportAwardClick() {
        config.logEvent("award_click");
    }

    public static void reportAwardComplete() {
        config.logEvent("award_complete");
    }

    public static void reportAwardOpen() {
        config.logEvent("award_open");
    }

    public static void reportBeltaVikOpen() {
        config.logEvent("beltavik_open");
        // Logged a second time through the hub's event logger, so this event appears both under
        // the topic and in the general stream.
        AnalyticsHub.getInstance().getEventLogger().logEvent("beltavik_open");
    }

}
