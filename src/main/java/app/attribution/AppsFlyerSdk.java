/*
 * Sends named events to AppsFlyer; every overload and alias ends in logEvent with params, which
 * checks AttributionManager's enabled flag on each call, and setEnabled writes that flag directly.
 */
package app.attribution;

import com.appsflyer.AppsFlyerLib;
import com.ihs.app.framework.HSApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's AppsFlyer events: sent only while attribution is enabled.
 */
public class AppsFlyerSdk {

    public static void setEnabled(boolean enabled) {
        AttributionManager.enabled = enabled;
    }

    public static void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public static void logEvent(String eventName, Map<String, ?> params) {
        if (AttributionManager.isEnabled()) {
            // Params are copied into a new HashMap; null params stay null.
            AppsFlyerLib.getInstance().trackEvent(HSApplication.f(), eventName, params == null ? null : new HashMap<>(params));
        }
    }

    public static void trackEvent(String eventName) {
        logEvent(eventName, null);
    }

    public static void trackEvent(String eventName, Map<String, ?> params) {
        logEvent(eventName, params);
    }
}
