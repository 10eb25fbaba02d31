/*
 * Builds package-scoped setting key names and compares dotted version strings part by part as
 * numbers; the current version name comes from AppVersion.
 */
package app.util;

import android.content.Context;

import app.common.info.AppVersion;

public final class SharedSettingsUtil {

    public static String accountKey(Context context) {
        // Putting the package name first keeps the key distinct for each app.
        return context.getPackageName() + ".autopilot.account";
    }

    public static String settingsKey(Context context) {
        return context.getPackageName() + ".autopilot.settings";
    }

    /**
     * Compares the first parts of two dotted versions as numbers, a missing or non-numeric part
     * counting as 0: ("6.1.9", "6.2.0", 3) gives -1.
     */
    public static int compareVersions(String a, String b, int parts) {
        // A null version has no parts, so every part compares as 0: (null, "0.0", 2) returns 0.
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < parts; i++) {
            // The first part that differs decides the result, which is -1, 0 or 1. Parts beyond
            // the requested count are never read, so ("1.2.5", "1.2.9", 2) returns 0.
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            // trim lets " 3" parse as 3, and a part like "beta" throws and counts as 0.
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getCurrentVersion(Context context) {
        return AppVersion.getName();
    }
}
