package app.tracking.analytics.util;

import app.remoteconfig.RemoteConfig;

/**
 * Switch and timing of the app's own analytics, from the config.
 */
public class AppConfig {
    public static boolean isEnabled() {
        return RemoteConfig.getBoolean(true, "Application", "Analytics", "Enable");
    }

    /** Seconds between two engagement reports and between two batch uploads. */
    public static long getIntervalSeconds() {
        return RemoteConfig.getInt(60, "Application", "Analytics", "IntervalSeconds");
    }

    public static String getReportUrl() {
        return RemoteConfig.getString("Application", "Analytics", "ReportUrl");
    }
}
