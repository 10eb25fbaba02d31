// Stand-in for the AppsFlyer attribution SDK, which can't be had (no attribution service here):
// once tracking starts, the install is reported as organic, posted on the main looper as the real
// callbacks are; events go to the log.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Each setCustomerIdAndTrack posts an organic conversion to the registered listener, with
 * is_first_launch true only on the first call that reaches it.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    /**
     * A new random id on every process start, unlike AppsFlyer, whose UID persists for the
     * install.
     */
    private final String uid = UUID.randomUUID().toString();
    private AppsFlyerConversionListener listener;
    private boolean firstLaunch = true;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setHost(String prefix, String host) {
    }

    public void waitForCustomerUserId(boolean wait) {
    }

    public void setLogLevel(AFLogger.LogLevel level) {
    }

    public void setDebugLog(boolean debug) {
    }

    public void setCollectIMEI(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setOutOfStore(String store) {
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        this.listener = listener;
    }

    public void startTracking(Application application, String devKey) {
    }

    public void setCustomerIdAndTrack(String customerUserId, Context context) {
        if (listener == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", firstLaunch);
        firstLaunch = false;
        AppsFlyerConversionListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> target.onConversionDataSuccess(data));
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        Log.d("AppsFlyer", eventName + (values == null ? "" : " " + values));
    }
}
