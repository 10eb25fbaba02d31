/*
 * Maps each AudienceConfig getter to a fixed preference key through four typed reads that
 * subclasses supply. Missing numbers read as 0, the upgrade flag reads as true, and strings read
 * as whatever getString gives for an absent key. toString renders the JSON snapshot from toJson.
 */
package autopilot.userprops;

import app.core.autopilot.internal.service.config.user.audience.AudienceConfig;

import app.util.DeviceUtils;

import com.google.gson.JsonObject;

public abstract class UserPropertiesReader implements AudienceConfig {

    public abstract boolean getBoolean(String key, boolean defVal);

    public boolean getBooleanOrFalse(String key) {
        return getBoolean(key, false);
    }

    public abstract int getInt(String key, int defVal);

    public int getIntOrZero(String key) {
        return getInt(key, 0);
    }

    public abstract long getLong(String key, long defVal);

    public long getLongOrZero(String key) {
        return getLong(key, 0);
    }

    public abstract String getString(String key);

    public abstract JsonObject toJson();

    @Override
    public String toString() {
        // Delegates to toJson, so printing a reader shows every property that snapshot exports.
        return toJson().toString();
    }

    @Override
    public String getPlatform() {
        return getString("KEY_PLATFORM");
    }

    @Override
    public String getDeviceId() {
        return getString("KEY_DEVICE_ID");
    }

    @Override
    public boolean isUpgradeFromAppVersionWithoutAutopilot() {
        // Defaults to true when the flag was never stored, unlike getBooleanOrFalse, which
        // defaults to false.
        return getBoolean("KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT", true);
    }

    @Override
    public String getCustomerUserId() {
        return getString("KEY_CUSTOMER_USER_ID");
    }

    @Override
    public int getGdprConsentStatus() {
        // Stored 1 and 2 are returned as they are; any other value, such as an unknown 3, also
        // takes the fallback below.
        switch (getIntOrZero("KEY_GDPR_CONSENT_STATUS")) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                // No stored status: fall back to the device default
                if (DeviceUtils.isGdprConsentGrantedByDefault()) {
                    return 1;
                } else {
                    return 0;
                }
        }
    }

    @Override
    public int getAutopilotId() {
        return getIntOrZero("KEY_AUTOPILOT_ID");
    }

    @Override
    public String getOsVersion() {
        return getString("KEY_OS_VERSION");
    }

    @Override
    public String getAppVersion() {
        return getString("KEY_APP_VERSION");
    }

    @Override
    public String getDeviceBrand() {
        return getString("KEY_DEVICE_BRAND");
    }

    @Override
    public String getDeviceModel() {
        return getString("KEY_DEVICE_MODEL");
    }

    @Override
    public String getSdkVersion() {
        return getString("KEY_SDK_VERSION");
    }

    @Override
    public long getTimezone() {
        return getLongOrZero("KEY_TIMEZONE");
    }

    @Override
    public String getLanguage() {
        return getString("KEY_LANGUAGE");
    }

    @Override
    public String getDeviceType() {
        return getString("KEY_DEVICE_TYPE");
    }

    @Override
    public String getBundleId() {
        return getString("KEY_BUNDLE_ID");
    }

    @Override
    public String getLocaleCountry() {
        return getString("KEY_LOCALE_COUNTRY");
    }

    @Override
    public String getSimCountry() {
        return getString("KEY_SIM_COUNTRY");
    }

    @Override
    public String getJsonId() {
        return getString("KEY_JSON_ID");
    }

    @Override
    public int getApSegment() {
        return getIntOrZero("KEY_AP_SEGMENT");
    }

    @Override
    public String getAdvertisingId() {
        return getString("KEY_ADVERTISING_ID");
    }

    @Override
    public int getSharedRealTimeReportPropertyVersion() {
        // The editor reads this to compute the next version when the customer user id changes.
        return getIntOrZero("KEY_VERSION_OF_SHARED_REAL_TIME_REPORT_PROPERTY");
    }
}
