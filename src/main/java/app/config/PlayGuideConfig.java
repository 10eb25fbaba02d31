/*
 * Reads which play guide case to use and whether guides are on from one remote A/B topic, fetched
 * once at class load. It logs hand guide shows and red packet guide shows and clicks to that
 * topic.
 */
package app.config;

import ads.manager.abtest.AnalyticsHub;
import ads.manager.abtest.Variations;

// Hand 为手指引导  Redpacket 为红包引导
@SuppressWarnings("all")
public class PlayGuideConfig {
    public static Variations config;

    static {
        config = AnalyticsHub.getInstance().getTopic("topic-7lhqm2lip");
    }

    public static int getPlayGuideCase() {
        // Falls back to case 1; fractional remote values are truncated, so 2.9 gives case 2.
        int i = (int) config.getDouble("play_guide_case", 1D);
        return i;
    }

    public static boolean isPlayGuideSwitch() {
        // Defaults to true, so guides show unless the topic turns them off.
        boolean flag = config.getBoolean("play_guide_switch", true);
        return flag;
    }

    public static void reportHandGuideShow() {
        config.logEvent("hand_guide_show");
    }

    public static void reportRedPacketGuideClick() {
        config.logEvent("redpacket_guide_click");
    }

    public static void reportRedPacketGuideShow() {
        config.logEvent("redpacket_guide_show");
    }
}
