package ads.manager.abtest;

// TEMPORARY (lead, until the autopilot facade of issue 6 lands)
public interface Variations {
    double getDouble(String name, double def);

    boolean getBoolean(String name, boolean def);

    void logEvent(String name);
}
