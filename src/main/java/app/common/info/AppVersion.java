/*
 * Reads this app's package info from the package manager on each call, gives the version name and
 * code in several forms, and remembers whether the current process run is the first since install.
 */
package app.common.info;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ihs.app.framework.HSApplication;

import app.tracking.util.PrefStore;

public class AppVersion {
    private static Boolean firstOpen;

    public static PackageInfo info() {
        try {
            return HSApplication.f().getPackageManager().getPackageInfo(HSApplication.f().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; its checked exception is rethrown unchecked
            // so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String getName() {
        return info().versionName;
    }

    public static String getVersionName() {
        return getName();
    }

    public static int getVersionCode() {
        return info().versionCode;
    }

    public static String getCode() {
        return String.valueOf(getVersionCode());
    }

    /** True for the whole first process run after install. */
    public static synchronized boolean isFirstOpen() {
        // Computed once per process and cached; the stored flag is set at the same moment, so the
        // next process run sees false while this one keeps true.
        if (firstOpen == null) {
            firstOpen = !PrefStore.getInstance().getBoolean("PREF_KEY_OPENED_BEFORE", false);
            PrefStore.getInstance().putBoolean("PREF_KEY_OPENED_BEFORE", true);
        }
        return firstOpen;
    }
}
