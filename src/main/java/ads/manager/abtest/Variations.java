package ads.manager.abtest;

import ads.manager.api.VariationValue;

/**
 * The variations of one A/B topic, with the caller's default for those the topic lacks, and the
 * topic's events.
 */
public interface Variations {
    VariationValue getResource(String name);

    double getDouble(String name, double defaultValue);

    boolean getBoolean(String name, boolean defaultValue);

    String getString(String name, String defaultValue);

    void logEvent(String eventName);

    void logEvent(String eventName, Double eventValue);

    interface Listener {
        void onConfigFetchFinished();

        void onReadyToPreloadResource();
    }
}
