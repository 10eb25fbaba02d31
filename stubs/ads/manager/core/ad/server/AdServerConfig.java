// Stand-in for the outside ad SDK's ad-server address holder.
package ads.manager.core.ad.server;

public final class AdServerConfig {
    public static String serverUrl;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }
}
