// Stand-in for the outside app framework's notification center, which can't be had: observers
// get each notification they registered for on the main thread.
package framework.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import framework.bundle.EventParams;

public final class NotificationCenter {
    private static final Map<String, List<NotificationListener>> observers = new LinkedHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized void addObserver(String name, NotificationListener listener) {
        List<NotificationListener> list = observers.computeIfAbsent(name, k -> new ArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static void addListener(String name, NotificationListener listener) {
        addObserver(name, listener);
    }

    public static synchronized void removeObserver(NotificationListener listener) {
        for (List<NotificationListener> list : observers.values()) {
            list.remove(listener);
        }
    }

    public static void removeListener(NotificationListener listener) {
        removeObserver(listener);
    }

    public static void post(String name) {
        post(name, null);
    }

    public static void post(final String name, final EventParams params) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> post(name, params));
            return;
        }
        List<NotificationListener> targets;
        synchronized (NotificationCenter.class) {
            List<NotificationListener> list = observers.get(name);
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (NotificationListener listener : targets) {
            listener.onNotification(name, params);
            listener.onAppEvent(name, params);
            listener.onNotificationEvent(name, params);
            listener.onReceive(name, params);
        }
    }

    public static void sendNotification(String name) {
        post(name, null);
    }

    public static void sendNotification(String name, EventParams params) {
        post(name, params);
    }
}
