/*
 * Reports foreground time as user_engagement events. Lifecycle callbacks start tracking on
 * foreground and stop it on background, and while tracking runs a delayed Runnable logs the time
 * since the previous tick and reschedules itself. The fields running, lastTickTime, thread and
 * handler are shared between the main thread and the tracker thread. stopTracking expects a
 * matching startTracking to have created the thread.
 */
package e.g.analytics.monitor;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import app.tracking.Analytics;
import app.tracking.ProviderHolder;

import app.tracking.analytics.util.AppConfig;

import java.util.concurrent.TimeUnit;

/**
 * Measures foreground time in milliseconds. Ticks run on a dedicated HandlerThread that exists only
 * between onForeground and onBackground.
 */
public class UserEngagementTracker {
    public HandlerThread thread;
    public Handler handler;

    public boolean running = false;
    /**
     * Written on the tracker thread by ticks and on the main thread by start and stop; each report
     * measures from this value.
     */
    public volatile long lastTickTime;

    // Reports engagement time periodically while the app is in the foreground.
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }

            reportEngagementTime();

            // Copied to a local so that a concurrent stopThread setting handler to null cannot
            // cause a null dereference between the check and the use.
            final Handler tickHandler = handler;
            if (tickHandler != null) {
                tickHandler.postDelayed(this, getIntervalMillis());
            }
        }
    };

    /**
     * Re-read on every scheduling, so an interval of 30 seconds gives 30000 and a changed config
     * takes effect from the next tick.
     */
    public final long getIntervalMillis() {
        return TimeUnit.SECONDS.toMillis(AppConfig.getIntervalSeconds());
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleObserver(new ActivityLifecycleObserver.Callback() {
            @Override
            public void onForeground() {
                startTracking();
            }

            @Override
            public void onBackground() {
                stopTracking();
            }
        }));
    }

    public final void ensureThread() {
        if (thread == null) {
            thread = new HandlerThread("UserEngagement");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public final void warnIfNotRunning() {
        if (!running) {
                ProviderHolder.setUserProperty(("UserEngagementEvent: isRunning should not be false when stop!!!"));
        }
    }

    public final long now() {
        return SystemClock.uptimeMillis();
    }

    public final void stopThread() {
        handler.removeCallbacks(tickRunnable);
        thread.quit();
        thread = null;
        handler = null;
    }

    /**
     * Logs the milliseconds since the last tick, as its key names.
     */
    public final void reportEngagementTime() {
        final long nowTime = now();

        Analytics.logValueEvent("user_engagement",
                "engagement_time_msec",
                nowTime - lastTickTime);

        lastTickTime = nowTime;
    }

    /**
     * Resetting lastTickTime excludes background time, and removing pending ticks first keeps
     * repeated foreground calls from running two ticks.
     */
    public final void startTracking() {
        ensureThread();
        running = true;
        lastTickTime = now();
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, getIntervalMillis());
    }

    /**
     * The final report runs after the thread stops and covers the partial interval: a tick at
     * 30000 ms and backgrounding at 42000 ms logs 12000.
     */
    public final void stopTracking() {
        warnIfNotRunning();
        running = false;
        stopThread();
        reportEngagementTime();
    }
}
