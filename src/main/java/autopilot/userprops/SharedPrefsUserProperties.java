/*
 * Reads user properties straight from a SharedPreferences instance, supplying the typed reads that
 * UserPropertiesReader turns into AudienceConfig values; toJson gathers those values into one JSON
 * snapshot.
 */
package autopilot.userprops;

import android.content.SharedPreferences;

import app.autopilot.topic.JsonUtils;

import com.google.gson.JsonObject;

public final class SharedPrefsUserProperties extends UserPropertiesReader {
    public final SharedPreferences prefs;

    public SharedPrefsUserProperties(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public final SharedPreferences getPrefs() {
        return prefs;
    }

    @Override
    public boolean getBoolean(String key, boolean defVal) {
        return getPrefs().getBoolean(key, defVal);
    }

    @Override
    public int getInt(String key, int defVal) {
        return getPrefs().getInt(key, defVal);
    }

    @Override
    public long getLong(String key, long defVal) {
        return getPrefs().getLong(key, defVal);
    }

    /**
     * A missing string key comes back as an empty string, never null, and the string getters in
     * UserPropertiesReader pass that on.
     */
    @Override
    public String getString(String key) {
        return getPrefs().getString(key, "");
    }

    /**
     * Lets the editor's write-once and change checks tell a stored default value apart from an
     * absent key.
     */
    public boolean hasKey(String key) {
        return getPrefs().contains(key);
    }

    @Override
    public JsonObject toJson() {
        // Built through the getters, so defaults show up: an absent upgrade flag appears as true
        // and an absent consent status as the device fallback.
        JsonObject jsonObject = new JsonObject();

        JsonUtils.putString(jsonObject, "KEY_DEVICE_ID", getDeviceId());
        JsonUtils.putString(jsonObject, "KEY_BUNDLE_ID", getBundleId());
        JsonUtils.putString(jsonObject, "KEY_PLATFORM", getPlatform());
        JsonUtils.putBoolean(jsonObject, "KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT", isUpgradeFromAppVersionWithoutAutopilot());
        JsonUtils.putInteger(jsonObject, "KEY_GDPR_CONSENT_STATUS", getGdprConsentStatus());
        JsonUtils.putString(jsonObject, "KEY_CUSTOMER_USER_ID", getCustomerUserId());
        JsonUtils.putInteger(jsonObject, "KEY_AUTOPILOT_ID", getAutopilotId());
        JsonUtils.putString(jsonObject, "KEY_OS_VERSION", getOsVersion());
        JsonUtils.putString(jsonObject, "KEY_APP_VERSION", getAppVersion());
        JsonUtils.putString(jsonObject, "KEY_DEVICE_BRAND", getDeviceBrand());
        JsonUtils.putString(jsonObject, "KEY_DEVICE_MODEL", getDeviceModel());
        JsonUtils.putString(jsonObject, "KEY_SDK_VERSION", getSdkVersion());
        JsonUtils.putString(jsonObject, "KEY_JSON_ID", getJsonId());
        JsonUtils.putString(jsonObject, "KEY_ADVERTISING_ID", getAdvertisingId());
        JsonUtils.putLong(jsonObject, "KEY_TIMEZONE", getTimezone());
        JsonUtils.putString(jsonObject, "KEY_LANGUAGE", getLanguage());
        JsonUtils.putString(jsonObject, "KEY_DEVICE_TYPE", getDeviceType());
        JsonUtils.putString(jsonObject, "KEY_LOCALE_COUNTRY", getLocaleCountry());
        JsonUtils.putString(jsonObject, "KEY_SIM_COUNTRY", getSimCountry());
        JsonUtils.putInteger(jsonObject, "KEY_AP_SEGMENT", getApSegment());
        // Carries the version that the editor bumps when the customer user id changes.
        JsonUtils.putInteger(jsonObject, "KEY_VERSION_OF_SHARED_REAL_TIME_REPORT_PROPERTY", getSharedRealTimeReportPropertyVersion());

        return jsonObject;
    }
}
