// Stand-in for the outside ad SDK's click counter: handed to its event tracker.
package app.sdk.ads.common.tracking;

import java.util.HashMap;
import java.util.Map;

import ads.stats.AdEventTracker;

public final class AdClickTracker {
    public static void track(String name, Map<String, Object> params) {
        Map<String, String> values = new HashMap<>();
        if (params != null) {
            params.forEach((k, v) -> values.put(k, String.valueOf(v)));
        }
        AdEventTracker.getInstance().trackEvent(name, values, null);
    }
}
