package ads.manager.abtest;

/**
 * Topic and app events logged in one call.
 */
public final class AdEventCallbacks {
    public static void logEvent(String topicId, String eventName) {
        AnalyticsHub.getInstance().getTopic(topicId).logEvent(eventName);
    }

    public static void track(String eventName) {
        AnalyticsHub.getInstance().getTracker().logPlainEvent(eventName);
    }

    public static void trackValue(String eventName, double value) {
        AnalyticsHub.getInstance().getTracker().logEvent(eventName, value);
    }
}
