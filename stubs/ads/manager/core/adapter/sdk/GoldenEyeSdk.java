// Stand-in for the outside ad SDK's core: holds the loaded placements and version info.
package ads.manager.core.adapter.sdk;

import java.util.Map;

import ads.manager.remote.config.PlacementManager;
import ads.util.JsonUtil;

public final class GoldenEyeSdk {
    private static PlacementManager placementManager;
    private static String vendorType;
    private static Map<String, ?> versionInfo;
    public static long startTime;

    public static void start() {
        startTime = System.currentTimeMillis();
    }

    public static void setPlacementManager(PlacementManager manager) {
        placementManager = manager;
    }

    public static PlacementManager getPlacementManager() {
        return placementManager;
    }

    public static void setVendorType(String type) {
        vendorType = type;
    }

    public static void setVersionInfo(Map<String, ?> info) {
        versionInfo = info;
    }

    /** A switch from the version info, or def when it has none. */
    public static boolean getConfigFlag(boolean def, String[] path) {
        return JsonUtil.getBoolean(versionInfo, def, path);
    }
}
