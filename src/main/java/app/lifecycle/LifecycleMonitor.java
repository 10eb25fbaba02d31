/*
 * Tracks app sessions: init registers an ActivityLifecycleObserver on the Application, and its
 * onForeground and onBackground callbacks set and clear sessionStart. On foreground each state
 * listener gets a tick with the start time. On background each close listener gets the elapsed
 * milliseconds. It also hands out a per-install random id kept in private preferences.
 */
package app.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.service.BaseComponent;
import e.g.analytics.monitor.ActivityLifecycleObserver;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's sessions through its activities: a session starts with the first started
 * activity (state listeners get a tick) and ends when the last one stops (close listeners are
 * told how long it lasted).
 */
public class LifecycleMonitor extends BaseComponent implements ActivityLifecycleObserver.Callback {
    /**
     * Copy-on-write lists let a listener add or remove listeners while a callback loop runs; each
     * loop walks the snapshot taken when it began.
     */
    public final List<AppStateListener> stateListeners = new CopyOnWriteArrayList<>();
    public final List<AppCloseListener> closeListeners = new CopyOnWriteArrayList<>();
    /**
     * Start of the current session in wall-clock milliseconds; 0 between sessions, which
     * getRunSeconds reads as no session.
     */
    public long sessionStart;

    @Override
    public boolean init() {
        // Returning false makes ServiceContainer drop this component, so no observer is registered
        // and no sessions are tracked.
        if (!(context.getApplicationContext() instanceof Application)) {
            return false;
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleObserver(this));
        return true;
    }

    /**
     * Seconds of the current session, 0 outside one.
     */
    public double getRunSeconds() {
        // E.g. a session that started 2500 ms ago gives 2.5.
        return sessionStart == 0 ? 0 : (System.currentTimeMillis() - sessionStart) / 1000.0;
    }

    /**
     * Id of this install, made on first use.
     */
    public String getUserId() {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_AUTOPILOT_LIFECYCLE", Context.MODE_PRIVATE);
        String id = prefs.getString("KEY_USER_ID", "");
        // A missing id reads as empty, so a fresh UUID is made and saved with apply (written in
        // the background); later calls return that same id.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("KEY_USER_ID", id).apply();
        }
        return id;
    }

    public void addListener(AppCloseListener listener) {
        closeListeners.add(listener);
    }

    public void addListener(AppStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeListener(AppCloseListener listener) {
        closeListeners.remove(listener);
    }

    public void removeListener(AppStateListener listener) {
        stateListeners.remove(listener);
    }

    public void register(AppStateListener listener) {
        addListener(listener);
    }

    @Override
    public void onForeground() {
        sessionStart = System.currentTimeMillis();
        for (AppStateListener listener : stateListeners) {
            listener.onCleanupTick(sessionStart);
        }
    }

    @Override
    public void onBackground() {
        long used = System.currentTimeMillis() - sessionStart;
        for (AppCloseListener listener : closeListeners) {
            listener.onAppClose(used);
        }
        // Reset so getRunSeconds reports 0 until the next foreground.
        sessionStart = 0;
    }
}
