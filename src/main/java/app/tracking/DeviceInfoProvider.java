package app.tracking;

/**
 * Values read through ProviderHolder, which supplies fallbacks when no implementation is set.
 */
public interface DeviceInfoProvider {
    float getScore();

    void setUserProperty(String value);

    String getDeviceId();

    int getEventCount();

    String getUserId();

    int getQueueSize();

    String getSessionId();

    int getPendingCount();

    boolean isEnabled();
}
