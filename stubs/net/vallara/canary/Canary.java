// Stand-in for the outside ad SDK's crash canary: records the SDK version it watches.
package net.vallara.canary;

import android.app.Application;
import android.util.Log;

public final class Canary {
    public static String version;
    public static long buildTime;

    public static void install(Application application, String sdkVersion, long sdkBuildTime) {
        version = sdkVersion;
        buildTime = sdkBuildTime;
        Log.d("Canary", "watching ad SDK " + sdkVersion);
    }
}
