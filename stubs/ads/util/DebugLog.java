// Stand-in for the outside ad SDK's log: debug output only in a debuggable build.
package ads.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

public final class DebugLog {
    private static final String TAG = "AcbAds";

    public static boolean isDebug() {
        return (AdSessionUtil.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    public static void d(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void error(String msg) {
        e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
