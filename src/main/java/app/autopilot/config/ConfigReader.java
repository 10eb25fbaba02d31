/*
 * Read-only contract for combined configuration values: account and install details, device and
 * locale fields, custom user properties, and a new-user flag chosen per call by a boolean.
 */
package app.autopilot.config;

import app.autopilot.config.store.CustomProperty;

public interface ConfigReader {
    int getVersion();

    /**
     * The flag picks which of two stored new-user values is read; StoreBase maps true to
     * KEY_NEW_INITIAL_USER_OBJECTS and false to KEY_NEW_INITIAL_USER.
     */
    boolean isNewInitialUser(boolean objects);

    String getField();

    String getInstallAppVersion();

    int getStoredVersion();

    String getAttributes();

    String getAccountId();

    boolean needsInit();

    String getAppName();

    String getDeviceId();

    String getPlatform();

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

    CustomProperty getCustomProperty();

    String getUserAgent();

    int getSdkVersion();

    /**
     * True while the remote config has not been fetched yet.
     */
    default boolean checkBeforeFetch(boolean objects) {
        return isNewInitialUser(objects);
    }

}
