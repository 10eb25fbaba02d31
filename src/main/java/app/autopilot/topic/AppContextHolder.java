/*
 * Process-wide holder of the application context: init must run before getContext, which throws
 * until then.
 */
package app.autopilot.topic;

import android.annotation.SuppressLint;
import android.content.Context;

public final class AppContextHolder {
    @SuppressLint("StaticFieldLeak")
    public static volatile Context appContext;

    public static Context getContext() {
        if (appContext == null) {
            throw new RuntimeException("Please call AutopilotConfig.initialize() before use any function.");
        }
        return appContext;
    }

    public static void init(Context context) {
        // Storing the application context, not the one passed in, keeps an activity from being
        // held by this static field.
        appContext = context.getApplicationContext();
    }
}
