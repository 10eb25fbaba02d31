/*
 * Derives a title tag from a remote A/B value on one topic, fetched once at class load, and logs
 * main page shows to that topic.
 */
package app.config;

import ads.manager.abtest.AnalyticsHub;
import ads.manager.abtest.Variations;

@SuppressWarnings("all")
public class MainPageConfig {
    public static Variations config;

    static {
        config = AnalyticsHub.getInstance().getTopic("topic-7gu7l776r");
    }

    public static String getConfigTitle() {
        int i = (int) config.getDouble("low_value_test", 0D);
        String str;
        // Zero, which is also the fallback, gives an empty string; 3 gives "LowValueTest3" and -2
        // gives "LowValueTest-2".
        if (i == 0) {
            str = "";
        } else {
            str = "LowValueTest" + i;
        }
        return str;
    }

    public static void reportMainPageShow() {
        config.logEvent("mainpage_show");
    }

}
