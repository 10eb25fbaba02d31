// Stand-in for the outside ad SDK's vendor-adapter setup: checks that each configured placement
// has its adapter class, and keeps the user's consent for the adapters.
package ads.manager.core.adapter;

import android.app.Application;

import ads.adapter.VendorAdapterLoader;
import ads.manager.core.adapter.sdk.GoldenEyeSdk;
import ads.manager.remote.config.PlacementManager;
import ads.util.DebugLog;

public final class AdapterManager {
    public static boolean consentGranted = true;

    public static void init(Application application) {
        PlacementManager placements = GoldenEyeSdk.getPlacementManager();
        for (String name : placements.getPlacementNames()) {
            String vendor = placements.getConfig(name).getVendor().getName();
            if (VendorAdapterLoader.classForVendorType(vendor) == null) {
                DebugLog.e("AdapterManager", "no adapter for " + name + " (" + vendor + ")");
            }
        }
    }

    public static void setConsentGranted(boolean granted) {
        consentGranted = granted;
    }
}
