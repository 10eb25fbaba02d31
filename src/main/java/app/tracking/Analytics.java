/*
 * Public entry point for recording analytics events. Each log method checks the name and
 * AppConfig.isEnabled(), builds an Event, and calls recordEvent, which posts the insert to the
 * main looper where a fresh EventRepository stores it asynchronously. init starts engagement
 * tracking and schedules a report. The setter methods each forward one value to
 * HighestGradeAttacher or UserInfoAttacher. The log methods differ in how arguments become an
 * Event (value plus number, map, or string varargs) and in whether the event is flagged for
 * immediate reporting.
 */
package app.tracking;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.event.Event;
import app.event.attach.HighestGradeAttacher;
import app.event.attach.UserInfoAttacher;

import app.tracking.analytics.report.ReportScheduler;
import app.tracking.analytics.util.AppConfig;
import e.g.analytics.monitor.UserEngagementTracker;
import e.g.analytics.storage.EventRepository;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    /**
     * Shared by recordEvent and bound to the main looper, so every queued insert runs on the main
     * thread whichever thread the caller used.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Passes the int straight to HighestGradeAttacher.setHighestGrade; the other setters below
     * likewise forward a single value to an attacher.
     */
    public static void setSessionInterval(int sessionInterval) {
        HighestGradeAttacher.setHighestGrade(sessionInterval);
    }

    public static void setUploadInterval(long uploadInterval) {
        UserInfoAttacher.setUserRegisterTime(uploadInterval);
    }

    /**
     * Does nothing when AppConfig reports the feature disabled or application is null. Otherwise
     * it hooks engagement tracking into the activity lifecycle and schedules a report with false,
     * unlike the true used after an immediate insert.
     */
    public static void init(Application application) {

        if (!AppConfig.isEnabled()) {
            return;
        }

        if (application != null) {
            UserEngagementTracker engagementTracker = new UserEngagementTracker();
            engagementTracker.register(application);
            new ReportScheduler().scheduleReport(false);
        }
    }

    /**
     * The repository is created inside the posted Runnable, so its AsyncQueryHandler is built on
     * the main thread, whose Looper receives the insert-complete callback.
     */
    public static void recordEvent(final Event event, final boolean isReportImmediately) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventRepository repo = new EventRepository();
                repo.insertEvent(event, isReportImmediately);
            }
        });
    }

    public static void setUserId(String userId) {
        if (userId == null) {
            return;
        }
        UserInfoAttacher.setClientUserId(userId);
    }

    /**
     * Only a null name is rejected here, whereas logEventInternal also rejects an empty one;
     * events from this path are never flagged for immediate reporting.
     */
    public static void logValueEvent(String name, String value, long data) {
        if (name == null) {
            return;
        }
        if (!AppConfig.isEnabled()) {
            return;
        }
        Event event = new Event(name, value, data);
        recordEvent(event, false);

        debugLogArgs(name, value, String.valueOf(data));
    }

    /**
     * The value string becomes the map key: name "sound", value "muted" and data true give the map
     * {muted=true}, logged through logEventInternal without immediate reporting.
     */
    public static void logBooleanEvent(String name, String value, boolean data) {
        Map<String, Object> params = new HashMap<>();
        params.put(value, data);
        logEvent(name, params);
    }

    public static void logEvent(String name, Map<String, Object> params) {
        logEventInternal(false, name, params);
    }

    public static void logEvent(boolean isReportImmediately, String name, String... args) {
        logEventInternalArgs(isReportImmediately, name, args);
    }

    public static void logEventWithArgs(String name, String... args) {
        logEventInternalArgs(false, name, args);
    }

    public static void setEnabled(boolean enabled) {
        UserInfoAttacher.setLevelLock(enabled);
    }

    public static void logEventInternal(boolean isReportImmediately, String name, Map<String, Object> params) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (!AppConfig.isEnabled()) {
            return;
        }
        Event event = new Event(name, params);
        Analytics.recordEvent(event, isReportImmediately);

        debugLogEvent(name, params);
    }

    public static void logEventInternalArgs(boolean isReportImmediately, String name, String... vararg) {
        if (name == null) {
            return;
        }
        if (!AppConfig.isEnabled()) {
            return;
        }
        Event event = new Event(name, vararg);
        Analytics.recordEvent(event, isReportImmediately);

        debugLogArgs(name, vararg);
    }

    public static void notifyEventCount(int count) {
        UserInfoAttacher.setUserConfigId(count);
    }

    /**
     * Flattens the map: {level=3, mode=hard} gives "level-3;mode-hard;", with the order following
     * the map's iteration order.
     */
    public static void debugLogEvent(String name, Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.append(entry.getKey()).append("-").append(entry.getValue()).append(";");
        }
        debugLogArgs(name, builder.toString());
    }

    public static void debugLogArgs(String name, String... vararg) {
    }

    public static void setLogEnabled(boolean enable) {
        UserInfoAttacher.setRedPacketSystem(enable);
    }

    public static void setVerbose(boolean isInVerboseMode) {
        UserInfoAttacher.setUnlockAd(isInVerboseMode);
    }

}
