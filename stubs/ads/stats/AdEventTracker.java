// Stand-in for the outside ad SDK's event tracker (ad show/click/chance events for its own server):
// no such server here, so while tracking is on the events go to the log, tagged with the device id.
package ads.stats;

import android.util.Log;

import com.google.gson.JsonObject;

import java.util.Map;

public class AdEventTracker {
    private static final AdEventTracker instance = new AdEventTracker();
    private boolean enabled = true;
    private String deviceId = "";
    private String chance = "";

    public static AdEventTracker getInstance() {
        return instance;
    }

    public void record(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTrackingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void startChance(String chance) {
        this.chance = chance;
    }

    public void trackEvent(String name, Map<String, String> params, JsonObject values) {
        if (enabled) {
            Log.d("AdEventTracker", name + " " + params + " " + values + " chance=" + chance + " device=" + deviceId);
        }
    }
}
