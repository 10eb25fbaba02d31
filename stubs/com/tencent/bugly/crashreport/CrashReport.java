// Stand-in for the Bugly crash-report SDK, which can't be had: reports go to the log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "init " + appId);
    }

    public static void postCatchedException(Throwable e) {
        Log.w("CrashReport", "caught", e);
    }
}
