/*
 * Maps launch source 1 to "in_app" and every other value to "background".
 */
package app.autopilot.topic;

import app.autopilot.client.LaunchSource;

public final class LaunchSourceNames implements LaunchSource {
    public static String getLaunchSourceName(int launchSource) {
        return launchSource == 1 ? "in_app" : "background";
    }
}
