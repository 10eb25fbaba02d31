// Stand-in for the outside ad SDK's constants.
package ads.manager.core.common;

public final class AdConstants {
    /** Default ad-server address when the app config names none (placeholder; nothing calls it). */
    public static final String AD_SERVER_URL = "http://ads.example/api/";
}
