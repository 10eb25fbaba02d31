// Stand-in for the outside ad SDK's placement config: the bundled raw adconfig (plain JSON; the SDK
// would refresh it from its server) with the app config's placements on top, and the attribution
// the placements are asked for with.
package ads.manager.remote.config;

import android.app.Application;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ads.adapter.AdVendorConfig;
import ads.util.JsonParser;
import ads.util.JsonUtil;
import ads.util.RawResourceReader;

public class PlacementManager {
    private final Map<String, Object> placements = new HashMap<>();
    public final String configUrl;
    public String[] attribution = new String[0];

    public PlacementManager(Application application, String name, int rawId, String url, String signature, String sigKv,
                            Integer goldenEyeId, Integer capacityId, String buildNumber, JSONObject appPlacements) {
        this.configUrl = url;
        byte[] raw = RawResourceReader.readRaw(application, rawId, false);
        placements.putAll(JsonParser.parse(new String(raw)));
        placements.putAll(JsonParser.parse(appPlacements.toString()));
    }

    public Set<String> getPlacementNames() {
        return placements.keySet();
    }

    public AdVendorConfig getConfig(String placement) {
        Map<String, Object> config = JsonUtil.getMap(placements, placement);
        return config == null ? null : new AdVendorConfig(placement, config);
    }

    public void load(String type, String channel, String mediaSource, String agency, String subChannel, String campaignId, String adGroupId) {
        attribution = new String[]{type, channel, mediaSource, agency, subChannel, campaignId, adGroupId};
    }
}
