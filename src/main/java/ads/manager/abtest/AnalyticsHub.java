package ads.manager.abtest;

// TEMPORARY (lead, until the autopilot facade of issue 6 lands)
public class AnalyticsHub {
    private static final AnalyticsHub instance = new AnalyticsHub();

    public static AnalyticsHub getInstance() {
        return instance;
    }

    public Variations getTopic(String topicId) {
        return new Variations() {
            public double getDouble(String name, double def) { return def; }
            public boolean getBoolean(String name, boolean def) { return def; }
            public void logEvent(String name) { }
        };
    }

    public AnalyticsHub getTracker() {
        return this;
    }

    public AnalyticsHub getRecorder() {
        return this;
    }

    public void logEvent(String name) {
    }

    public void recordEvent(String name) {
        logEvent(name);
    }

    public void track(String name) {
        logEvent(name);
    }

    public void recordValue(String name, double value) {
    }

    public void track(String name, double value) {
        recordValue(name, value);
    }
}
