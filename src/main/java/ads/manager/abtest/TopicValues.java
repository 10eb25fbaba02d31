package ads.manager.abtest;

/**
 * One variation of a topic, read in one call.
 */
public final class TopicValues {
    public static boolean getBoolean(String topicId, String name, boolean defaultValue) {
        return AnalyticsHub.getInstance().getTopic(topicId).getBoolean(name, defaultValue);
    }

    public static double getDouble(String topicId, String name, double defaultValue) {
        return AnalyticsHub.getInstance().getTopic(topicId).getDouble(name, defaultValue);
    }
}
