package app.autopilot.client;

/**
 * Logs app events. The app calls them under several names: a plain event, or an event with a
 * value.
 */
public interface EventTracker {
    void logActiveEvent();

    void logPlainEvent(String eventName);

    void logEvent(String eventName, Double eventValue);

    default void logEvent(String eventName) {
        logPlainEvent(eventName);
    }

    default void track(String eventName) {
        logPlainEvent(eventName);
    }

    default void recordEvent(String eventName) {
        logPlainEvent(eventName);
    }

    default void increment(String eventName) {
        logPlainEvent(eventName);
    }

    default void track(String eventName, double value) {
        logEvent(eventName, value);
    }

    default void logValue(String eventName, double value) {
        logEvent(eventName, value);
    }

    default void recordValue(String eventName, double value) {
        logEvent(eventName, value);
    }
}
