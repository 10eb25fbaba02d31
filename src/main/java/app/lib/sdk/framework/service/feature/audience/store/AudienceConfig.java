package app.lib.sdk.framework.service.feature.audience.store;

/**
 * The device and app facts of the audience, as the config reader gives them; toString is their
 * JSON object.
 */
public interface AudienceConfig {
    int getVersion();

    String getField();

    int getStoredVersion();

    String getAttributes();

    boolean needsInit();

    String getDeviceId();

    String getPlatform();

    String getAppName();

    String getAppVersionName();

    int getBuildNumber();

    String getCountry();

    String getLanguage();

    String getTimeZone();

    String getCarrier();

    String getOsVersion();

    long getFirstOpenTime();

    String getNetworkType();

    String getAdvertisingId();

    String getSessionId();

    String getUserAgent();

    int getSdkVersion();
}
