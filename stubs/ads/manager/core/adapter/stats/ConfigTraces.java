// Stand-in for the outside ad SDK's ids of its config-load traces.
package ads.manager.core.adapter.stats;

public final class ConfigTraces {
    public static String localConfig;
    public static String remoteConfig;
}
