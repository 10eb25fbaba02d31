package ads.manager.abtest;

import app.autopilot.topic.EventLogger;

import net.vallara.autopilot.AutopilotEvent;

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

    /**
     * An app event named after the ad kind ("BannerAds_click"), carrying the ad network.
     */
    public static void onAdClick(AutopilotEvent.AdType type, String vendor) {
        ((EventLogger) AnalyticsHub.getInstance().getTracker()).sendEvent(
                new net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent(type.name() + "_click", null, vendor));
    }
}
