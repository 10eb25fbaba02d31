// Stand-in for the outside ad SDK's event hand-off: events go to the app's AcbAdsManager.eventListener.
package ads.stats;

import android.os.Bundle;

import java.util.Collections;
import java.util.Map;

import ads.manager.AcbAdsManager;

public final class AdLogger {
    public static void logEvent(String name, String key, String value) {
        logMap(name, Collections.singletonMap(key, value));
    }

    public static void logMap(String name, Map<String, String> params) {
        AcbAdsManager.EventListener listener = AcbAdsManager.eventListener;
        if (listener != null) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> e : params.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
            listener.onEvent(name, bundle);
        }
    }
}
