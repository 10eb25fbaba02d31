/*
 * Sends named analytics events with string parameters to Umeng's MobclickAgent, and also to
 * AppsFlyerSdk when the isLogOnce flag is set. Every public entry point funnels into
 * logEventWithParams. That method checks UMConfigure's init status: before initialization, events
 * are buffered in the static pendingEvents queue. Once initialized, the queue is flushed in
 * arrival order ahead of the current event. The logEventAndTrack variants also forward the event
 * name, and any pairs, to Analytics.logEventWithArgs.
 */
package app.stats;

import app.attribution.AppsFlyerSdk;
import app.tracking.Analytics;
import com.ihs.app.framework.HSApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AnalyticsLogger {
    // UMENG 统计的优化功能，初始化之前传过来的事件要缓存直到UMENG初始化后才批量同步
    public static final Queue<PendingEvent> pendingEvents = new ConcurrentLinkedQueue<>();

    public static void logEvent(String eventName) {
        logEventWithFlag(eventName, false);
    }

    public static void logEventWithFlag(String eventName, boolean isLogOnce) {
        logEventWithParams(eventName, isLogOnce, new HashMap<>());
    }

    /**
     * The isLogOnce flag is carried through unchanged to sendEvent, whether the event is sent now
     * or later from the queue.
     */
    public static void logEventWithParams(String eventName, boolean isLogOnce, Map<String, String> params) {
        if (UMConfigure.getInitStatus()) {
            {
                // Drain queued events first so they keep their order ahead of the current one.
                // Because init is already done, each event is sent directly and never re-queued.
                if (!pendingEvents.isEmpty()) {
                    for (; ; ) {
                        final PendingEvent pendingEvent = pendingEvents.poll();
                        if (pendingEvent == null) {
                            break;
                        }
                        sendEvent(pendingEvent.eventName, pendingEvent.upload, pendingEvent.params);
                    }
                }
            }

            sendEvent(eventName, isLogOnce, params);
        } else {
            // Within this class, queued events are only sent when a later logEventWithParams call
            // finds initialization done, so a queued event waits for the next logged event.
            pendingEvents.add(new PendingEvent(eventName, isLogOnce, params));
        }
    }

    /**
     * isLogOnce decides only whether AppsFlyerSdk also receives the event; Umeng receives every
     * event.
     */
    private static void sendEvent(String eventName, boolean isLogOnce, Map<String, String> params) {
        trackEvent(eventName, isLogOnce, params);

        if (isLogOnce) {
            AppsFlyerSdk.logEvent(eventName, params);
        }

        // An empty map selects the Umeng overload without parameters; otherwise the map is passed
        // along.
        if (params.size() == 0) {
            MobclickAgent.onEvent(HSApplication.f(), eventName);

        } else {
            MobclickAgent.onEvent(HSApplication.f(), eventName, params);
        }
    }

    /**
     * Pairs are read as key, value, key, value; an odd trailing element is dropped, so
     * ("a","1","b") yields {a=1}. A null array yields an empty map. A repeated key keeps its last
     * value.
     */
    public static void logEventWithPairs(String eventName, boolean isLogOnce, String... params) {
        final HashMap<String, String> paramsMap = new HashMap<>();
        if (params != null) {
            int n = params.length;
            if (n % 2 != 0) {
                n -= 1;
            }

            for (int i = 0; i < n; i += 2) {
                paramsMap.put(params[i], params[i + 1]);
            }
        }

        logEventWithParams(eventName, isLogOnce, paramsMap);
    }

    /**
     * Values are stringified with String.valueOf, so a null value is sent as "null"; these events
     * are never flagged isLogOnce.
     */
    public static void logEventWithValues(String eventName, Map<String, Object> values) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        logEventWithParams(eventName, false, params);
    }

    public static void logEventAndTrack(String eventName) {
        logEventAndTrackFlag(eventName, false);
    }

    public static void trackEvent(final String event, final boolean isLogOnce, Map<String, String> params) {
    }

    /**
     * Local logging runs first and may only queue the event; Analytics receives it at once either
     * way.
     */
    public static void logEventAndTrackFlag(String eventName, boolean isLogOnce) {
        logEventWithFlag(eventName, isLogOnce);
        Analytics.logEventWithArgs(eventName);
    }

    public static void logEventAndTrackPairs(String eventName, boolean isLogOnce, String... params) {
        logEventWithPairs(eventName, isLogOnce, params);
        Analytics.logEventWithArgs(eventName, params);

    }

    public static class PendingEvent {

        public String eventName;
        /**
         * Holds the isLogOnce flag and is passed back as that argument when the queue is flushed.
         */
        public boolean upload;
        public Map<String, String> params;

        public PendingEvent(String eventName, boolean upload, Map<String, String> params) {
            this.eventName = eventName;
            this.upload = upload;
            this.params = params;
        }
    }

}
