// Stand-in for the Trident event SDK's app info (the SDK can't be had).
package ads.manager.trident.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {
    public static final String SDK_VERSION = "1.0.0";

    public static String getSdkVersion(Context context) {
        return SDK_VERSION;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
