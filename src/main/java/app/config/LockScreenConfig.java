/*
 * Reads the lock screen switch from one remote A/B topic, fetched once at class load, and logs
 * which lock screen entry the user clicked.
 */
package app.config;

import ads.manager.abtest.AnalyticsHub;
import ads.manager.abtest.Variations;

@SuppressWarnings("all")
public class LockScreenConfig {
    public static Variations config;

    static {
        config = AnalyticsHub.getInstance().getTopic("topic-7jkljoc8a");
    }

    public static boolean isLockSwitch() {
        // Defaults to false, so the lock screen stays off without a remote value.
        return config.getBoolean("lock_switch", false);
    }


    public static void reportLockClickLuckyDraw() {
        config.logEvent("lock_click_luckydraw");
    }

    public static void reportLockClickRedPacket() {
        config.logEvent("lock_click_redpacket");
    }

    public static void reportLockClickTreasure() {
        config.logEvent("lock_click_treasure");
    }
}
