// Stand-in for the outside app framework's Application base class, which can't be had: it holds the
// app context from attachBaseContext on, the launch info and the customer user id (also told to the
// value listener); its onCreate loads the remote config, and it posts "hs.app.session.SESSION_START"
// when a session starts (an activity starts while none is started).
package com.ihs.app.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.UUID;

import app.common.util.PreferenceManager;
import app.remoteconfig.RemoteConfig;
import framework.notification.NotificationCenter;

public abstract class HSApplication extends Application {
    private static Application context;
    /** Debug build flag of the framework. */
    public static boolean d;
    private static ValueListener valueListener;

    public static Context f() {
        return context;
    }

    /** Name of the bundled remote-config asset. */
    public String a() {
        return "config.ya";
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RemoteConfig.refresh();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private int started;

            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    NotificationCenter.post("hs.app.session.SESSION_START");
                }
            }

            public void onActivityStopped(Activity activity) {
                started--;
            }

            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static LaunchInfo g() {
        LaunchInfo info = new LaunchInfo();
        try {
            info.b = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return info;
    }

    public static String getProcessName() {
        return Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : context.getPackageName();
    }

    /** Hands the customer user id (made once per install) to the listener. */
    public static void a(h_2 listener) {
        PreferenceManager prefs = PreferenceManager.getInstance("framework.file");
        String id = prefs.getString("customer_user_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.putString("customer_user_id", id);
        }
        listener.a(id);
        if (valueListener != null) {
            valueListener.onValueChanged(id);
        }
    }

    /** The listener hears each customer user id handed out. */
    public static void setValueListener(ValueListener listener) {
        valueListener = listener;
    }

    public interface ValueListener {
        void onValueChanged(String value);
    }

    public interface h_2 {
        void a(String customerUserId);
    }

    public static class LaunchInfo {
        /** App version code. */
        public int b;
    }
}
