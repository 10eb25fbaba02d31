// Stand-in for the outside ad SDK's click-meta report: handed to its event tracker.
package app.sdk.ads.common.meta;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import ads.stats.AdEventTracker;

public final class AdMetaReporter {
    public static void report(Map<String, String> params, JsonObject meta, long clickTime) {
        Map<String, String> all = new HashMap<>(params);
        all.put("click_time", String.valueOf(clickTime));
        AdEventTracker.getInstance().trackEvent("ad_meta", all, meta);
    }
}
