// Stand-in for the outside ad SDK's record of the app's ad build (from raw app config).
package ads.manager.core.ad.server;

public final class BuildInfo {
    public static String capacityId;
    public static String goldenEyeId;
    public static String buildNumber;

    public static void set(String capacity, String goldenEye, String build) {
        capacityId = capacity;
        goldenEyeId = goldenEye;
        buildNumber = build;
    }
}
