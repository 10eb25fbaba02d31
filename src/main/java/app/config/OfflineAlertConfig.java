/*
 * Reads the offline alert magnification from one remote A/B topic, fetched once at class load, and
 * logs alert shows and clicks to it.
 */
package app.config;

import ads.manager.abtest.AnalyticsHub;
import ads.manager.abtest.Variations;

@SuppressWarnings("all")
public class OfflineAlertConfig {
    public static Variations config;

    static {
        config = AnalyticsHub.getInstance().getTopic("topic-7jc9vru7k");
    }

    public static int getMagnification() {
        double d = config.getDouble("magnification", 2D);
        // Truncates the value, so 2.5 gives 2 and the fallback gives 2.
        return (int) d;
    }

    public static void reportOfflineAlertClick() {
        config.logEvent("offlinealert_click");
    }

    public static void reportOfflineAlertShow() {
        config.logEvent("offlinealert_show");
    }
}
