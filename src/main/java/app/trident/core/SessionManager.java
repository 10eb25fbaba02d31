/*
 * Tracks app sessions by counting activities reported as started and stopped. The first start
 * opens a session with a fresh id and start time, and the count falling back to zero closes it. On
 * close, it persists the last active time and adds the session length to a running total in Prefs,
 * then notifies end listeners. Start listeners are notified after a new session begins. init must
 * run first so the context and stored times are loaded; the activity callbacks lock the instance,
 * and listeners run while that lock is held.
 */
package app.trident.core;

import android.annotation.SuppressLint;
import android.content.Context;

import app.util.Logger;
import ads.manager.trident.util.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class SessionManager {
    private static final String TAG = "AutopolitSessionMgr";
    public long sessionStartTime;
    public String sessionId;
    /**
     * An in-memory flag, so markSessionSaved runs once per process, at the first session end.
     */
    public boolean firstSaveDone;
    /**
     * Number of activities currently reported as started. A session is open while it is above
     * zero.
     */
    public int activityCount;
    /**
     * Zero or less means no first session has been recorded yet.
     */
    public long firstSessionTime;
    public long lastActiveTime;
    /**
     * Running total loaded from Prefs. Each session end adds the session length in whole seconds.
     */
    public float totalUsageMillis;
    /**
     * Synchronized lists because listeners may be added from other threads. They are copied before
     * being notified.
     */
    public List<SessionStartListener> startListeners = Collections.synchronizedList(new ArrayList<SessionStartListener>());
    public List<SessionEndListener> endListeners = Collections.synchronizedList(new ArrayList<SessionEndListener>());

    public static synchronized SessionManager getInstance() {
        return Holder.getInstance();
    }

    public static class Holder {
        @SuppressLint("StaticFieldLeak")
        public static final SessionManager INSTANCE = new SessionManager();

        public static SessionManager getInstance() {
            return INSTANCE;
        }
    }

    public boolean sessionActive = false;
    public Context context;

    public void init(Context context) {
        this.context = context;
        firstSessionTime = Prefs.getFirstSessionTime(context);
        lastActiveTime = Prefs.getLastActiveTime(context);
        totalUsageMillis = Prefs.getTotalUsageTime(context);
    }

    public void addStartListener(SessionStartListener sessionStartListener) {
        startListeners.add(sessionStartListener);
    }

    public void addEndListener(SessionEndListener sessionEndListener) {
        endListeners.add(sessionEndListener);
    }

    public interface SessionStartListener {
        public void onSessionStart();
    }

    public interface SessionEndListener {
        public void onSessionEnd();
    }

    public synchronized void onActivityStart2() {
        Logger.debug(TAG, "onActivityStart()-start thread id = " + Thread.currentThread().getId());
        // Only the change from 0 to 1 starts a session; later starts just raise the count.
        if (activityCount == 0) {
            startSession2();
        }
        ++activityCount;
        Logger.debug(TAG, "onActivityStart()-end, activityCounter = " + activityCount + ", thread id = " + Thread.currentThread().getId());
    }

    public synchronized void onActivityStop2() {
        Logger.debug(TAG, "onActivityStop()-start, activity counter = " + activityCount + ", thread id = " + Thread.currentThread().getId());
        --activityCount;
        // More stops than starts is clamped to 0 with an error log instead of going negative.
        if (activityCount < 0) {
            activityCount = 0;
            Logger.error(TAG, "ERROR: activity count < 0 !!!");
        }
        if (activityCount == 0) {
            endSession2();
        }
        Logger.debug(TAG, "onActivityStop()-end, activityCounter = " + activityCount + ", thread id = " + Thread.currentThread().getId());
    }

    public final void startSession2() {
        // Guards against a second start while a session is already open.
        if (sessionActive) {
            Logger.info(TAG, "startSession(), duplicated session START!, thread id = " + Thread.currentThread().getId());
            return;
        }
        Logger.debug(TAG, "startSession(), start, thread id = " + Thread.currentThread().getId());
        sessionActive = true;
        startNewSession();
        // Notifying from a copy lets a listener add listeners without breaking the iteration.
        List<SessionStartListener> listeners = new ArrayList<>(startListeners);

        Logger.debug(TAG, "startSession(), notify session start");
        for (SessionStartListener listener : listeners) {
            listener.onSessionStart();
        }

        Logger.debug(TAG, "startSession(), stop, thread id = " + Thread.currentThread().getId());
    }

    public final void endSession2() {
        Logger.debug(TAG, "endSession(), start, thread id = " + Thread.currentThread().getId());
        // Reset so that the next start is treated as the first again.
        activityCount = 0;
        // Persisted before sessionActive is cleared and before end listeners run.
        saveSessionInfo2();
        sessionActive = false;
        List<SessionEndListener> listeners = new ArrayList<>(endListeners);
        Logger.debug(TAG, "endSession(), notify session end");
        for (SessionEndListener listener : listeners) {
            listener.onSessionEnd();
        }
        Logger.debug(TAG, "endSession(), stop, thread id = " + Thread.currentThread().getId());
    }

    public String getSessionId() {
        return sessionId;
    }

    public void clearSessionId() {
        sessionId = null;
    }

    public final void startNewSession() {
        sessionStartTime = System.currentTimeMillis();
        sessionId = UUID.randomUUID().toString();
        // Set once and persisted; later sessions leave the first session time unchanged.
        if (firstSessionTime <= 0) {
            firstSessionTime = sessionStartTime;
            Prefs.setFirstSessionTime(context, firstSessionTime);
        }
    }

    public final void saveSessionInfo2() {
        if (!firstSaveDone) {
            Prefs.markSessionSaved(context);
            firstSaveDone = true;
        }
        lastActiveTime = System.currentTimeMillis();
        Prefs.setLastActiveTime(context, lastActiveTime);
        // Long division truncates to whole seconds before the float conversion, so a 90,500 ms
        // session adds 90.
        float sessionDuration = (lastActiveTime - sessionStartTime) / 1000L;
        totalUsageMillis += sessionDuration;
        Prefs.setTotalUsageTime(context, totalUsageMillis);
        Logger.debug(TAG, "saveSessionInfo(), totalUsageMillis: " + totalUsageMillis + ", sessionDuration:" + sessionDuration);
    }
}
