// Stand-in for the outside ad SDK's feature switch for its background services.
package ads.manager.core.ad;

public final class FeatureFlags {
    public static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }
}
