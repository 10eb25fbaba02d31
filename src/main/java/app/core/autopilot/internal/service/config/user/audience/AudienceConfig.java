/*
 * A read-only view of the stored user properties that a topic's audience is matched against:
 * platform and device identity, app, OS and SDK versions, brand and model, locale, SIM country and
 * time zone, consent status, and segment and version numbers.
 */
package app.core.autopilot.internal.service.config.user.audience;

/**
 * The stored user properties the audience of a topic is chosen by.
 */
public interface AudienceConfig {
    String getPlatform();

    String getDeviceId();

    boolean isUpgradeFromAppVersionWithoutAutopilot();

    String getCustomerUserId();

    int getGdprConsentStatus();

    int getAutopilotId();

    String getOsVersion();

    String getAppVersion();

    String getDeviceBrand();

    String getDeviceModel();

    String getSdkVersion();

    long getTimezone();

    String getLanguage();

    String getDeviceType();

    String getBundleId();

    String getLocaleCountry();

    String getSimCountry();

    String getJsonId();

    int getApSegment();

    String getAdvertisingId();

    int getSharedRealTimeReportPropertyVersion();
}
