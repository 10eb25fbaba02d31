// Stand-in for the outside ad SDK's show/click/chance reports to its event server (etlUrl): no
// such server here, so they go to the log.
package ads.util;

import java.util.Map;

import ads.adapter.AdVendorConfig;
import ads.stats.AdChance;

public final class AdShowReporter {
    public static String etlUrl;

    public static void reportShow(String placement, String sessionId, String chance, AdVendorConfig config, Map<String, ?> adInfo) {
        DebugLog.d("AdShowReporter", "show " + placement + " " + chance + " " + config.getVendor().getName() + " " + sessionId);
    }

    public static void reportShowCallback(String placement, String sessionId, String chance, AdVendorConfig config, Map<String, ?> adInfo) {
        DebugLog.d("AdShowReporter", "shown " + placement + " " + chance + " " + sessionId);
    }

    public static void reportClick(String placement, String chance, String sessionId, long showTime, AdVendorConfig config, Map<String, ?> adInfo) {
        DebugLog.d("AdShowReporter", "click " + placement + " " + chance + " after " + (System.currentTimeMillis() - showTime) + " ms");
    }

    public static void reportChance(AdChance chance, long duration) {
        DebugLog.d("AdShowReporter", "chance " + chance.chance + " " + chance.adType + " " + duration);
    }
}
