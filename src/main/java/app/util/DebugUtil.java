/*
 * Small debug helpers: whether the app is built debuggable, a forced case id held in a mutable
 * static field, the default locale's language code, and a plain broadcast pass-through.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import java.util.Locale;

public final class DebugUtil {
    /**
     * Case id a tester forces for text_rtot topics; empty when none.
     */
    public static String debugCaseId = "";

    public static boolean isDebug(Context context) {
        // This is nonzero only when the FLAG_DEBUGGABLE bit is set in the app's ApplicationInfo
        // flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode(Context context) {
        return isDebug(context);
    }

    public static String getDebugCaseId() {
        return debugCaseId;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
