// Stand-in for the Umeng analytics SDK's configuration, which can't be had: it counts as
// initialised once the app has set it up (setProcessEvent).
package com.umeng.commonsdk;

public final class UMConfigure {
    private static boolean initialised;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setProcessEvent(boolean enabled) {
        initialised = true;
    }

    public static boolean getInitStatus() {
        return initialised;
    }
}
