/*
 * Persists user properties in a private SharedPreferences file, one entry per property key, plus a
 * list of custom property metadata kept as a string set. restoreFromPrefs must run first: it
 * builds the reader over the file, loads the custom metadata, and moves any legacy single-JSON
 * blob into per-key entries. Writes go through PrefsEditor, which stages values in a map and, on
 * apply, writes only those that differ from what the reader sees stored, removing keys staged as
 * null. Reader and editor both act on the same preferences file.
 */
package autopilot.userprops;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.autopilot.topic.JsonUtils;
import app.autopilot.config.store.PropertyMeta;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PrefsUserProperties extends UserPropertiesBase {
    /**
     * Created in restoreFromPrefs and null until then, so createEditor and getData depend on that
     * call having run.
     */
    public SharedPrefsUserProperties reader;
    /**
     * In-memory copy of the custom property metadata; replaced wholesale by setCustomProperties
     * and persisted by saveCustomProperties.
     */
    public List<PropertyMeta> customProperties;

    /**
     * Every read and write in this class opens the same private preferences file by name, so all
     * of them share one store.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT_USER_PROPERTY", Context.MODE_PRIVATE);
    }

    @Override
    public boolean restoreFromPrefs() {
        // The reader wraps the live preferences, so entries written by the migration below are
        // also seen through it.
        reader = new SharedPrefsUserProperties(getPrefs(context));
        customProperties = loadCustomProperties();
        // Migrates the properties stored as one JSON object into separate preference entries
        if (getPrefs(context).contains("prefs_key_user_property")) {
            // If parsing gives null, the legacy key is left in place and the migration is tried
            // again on the next restore.
            JsonObject properties = JsonUtils.parseObject(getPrefs(context).getString("prefs_key_user_property", ""));
            if (properties != null) {
                SharedPreferences.Editor editor = getPrefs(context).edit();
                // Each key is copied with the type it has in the per-key layout; a key with no
                // case here is dropped when the blob is removed.
                for (String key : properties.keySet()) {
                    switch (key) {
                        case "KEY_AUTOPILOT_ID":
                            // A null result is skipped, so no entry is created for that key.
                            Integer autopilotId = JsonUtils.getInteger(properties, key);
                            if (autopilotId != null) {
                                editor.putInt(key, autopilotId);
                            }
                            break;
                        case "KEY_AP_SEGMENT":
                            Integer apSegment = JsonUtils.getInteger(properties, key);
                            if (apSegment != null) {
                                editor.putInt(key, apSegment);
                            }
                            break;
                        case "KEY_ADVERTISING_ID":
                        case "KEY_BUNDLE_ID":
                        case "KEY_DEVICE_ID":
                        case "KEY_APP_VERSION":
                        case "KEY_OS_VERSION":
                        case "KEY_PLATFORM":
                        case "KEY_DEVICE_BRAND":
                        case "KEY_LANGUAGE":
                        case "KEY_SIM_COUNTRY":
                        case "KEY_LOCALE_COUNTRY":
                        case "KEY_SDK_VERSION":
                        case "KEY_JSON_ID":
                        case "KEY_DEVICE_MODEL":
                        case "KEY_DEVICE_TYPE":
                        case "KEY_CUSTOMER_USER_ID":
                        case "KEY_CUSTOM_USER_PROPERTY":
                        case "KEY_INSTALL_APP_VERSION":
                            String strValue = JsonUtils.getString(properties, key);
                            // Null and empty strings are skipped, leaving the key absent rather
                            // than storing an empty value.
                            if (!TextUtils.isEmpty(strValue)) {
                                editor.putString(key, strValue);
                            }
                            break;
                        case "KEY_TIMEZONE":
                            Long longValue = JsonUtils.getLong(properties, key);
                            if (longValue != null) {
                                editor.putLong(key, longValue);
                            }
                            break;
                        case "KEY_GDPR_CONSENT_STATUS":
                            Integer gdprConsentStatus = JsonUtils.getInteger(properties, key);
                            if (gdprConsentStatus != null) {
                                editor.putInt(key, gdprConsentStatus);
                            }
                            break;
                        case "KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT":
                        case "KEY_NEW_INITIAL_USER":
                        case "KEY_NEW_INITIAL_USER_OBJECTS":
                            Boolean boolValue = JsonUtils.getBoolean(properties, key);
                            if (boolValue != null) {
                                editor.putBoolean(key, boolValue);
                            }
                            break;
                    }
                }
                // The legacy blob is removed in the same editor as the copied entries, so one
                // apply commits both, and on a later start contains() is false and the migration
                // does not repeat.
                editor.remove("prefs_key_user_property").apply();
            }
        }

        // Returns true on every path, including when there was nothing to migrate.
        return true;
    }

    @Override
    public void setCustomProperties(List<PropertyMeta> properties) {
        // Copying means later changes to the caller's list do not reach the stored metadata unless
        // this is called again.
        customProperties = new ArrayList<>(properties);
        saveCustomProperties();
    }

    @Override
    public UserPropertiesEditor createEditor() {
        // Each call gets a fresh editor with an empty staging map; one editor's staged values are
        // not seen by another until applied.
        return new PrefsEditor(reader, getPrefs(context));
    }

    @Override
    public List<PropertyMeta> getCustomProperties() {
        // Returns the field itself, so in-memory changes by a caller are not persisted until
        // saveCustomProperties runs.
        return customProperties;
    }

    @Override
    public SharedPrefsUserProperties getData() {
        return reader;
    }

    @Override
    public boolean isPlatformMissing() {
        // True until some editor applies a non-null platform or the migration copies a non-empty
        // one.
        return !getPrefs(context).contains("KEY_PLATFORM");
    }

    public final List<PropertyMeta> loadCustomProperties() {
        List<PropertyMeta> list = new ArrayList<>();
        // A missing set reads as empty and yields an empty list; the order comes from the set, not
        // from the order that was saved.
        Set<String> set = getPrefs(context).getStringSet("prefs_key_custom_user_property_metas", Collections.<String>emptySet());
        for (String key: set) {
            // Each stored string is parsed as JSON and rebuilt with PropertyMeta.fromJson, so
            // saveCustomProperties must write strings in that form.
            JsonObject scrJson= JsonUtils.parseObject(key);
            PropertyMeta data = PropertyMeta.fromJson(scrJson);
            list.add(data);
        }
        return list;
    }

    public final void saveCustomProperties() {
        Set<String> set = new HashSet<>();
        for (PropertyMeta data: customProperties) {
            // Metas with equal toString output collapse into one set element, so two identical
            // entries are stored once.
            set.add(data.toString());
        }
        // The new set replaces the old one entirely; apply commits asynchronously.
        getPrefs(context).edit().putStringSet("prefs_key_custom_user_property_metas", set)
                .apply();
    }

    /**
     * Buffers property changes in values and writes them in one SharedPreferences edit when apply
     * runs; each setter returns this so calls chain.
     */
    public static final class PrefsEditor implements UserPropertiesEditor {
        /**
         * Keyed by the same KEY_ strings as the file; values are boxed Integer, Long, Boolean or
         * String to match the casts in apply, and a null value means remove that key.
         */
        public final HashMap<String, Object> values;
        public final SharedPrefsUserProperties reader;
        public final SharedPreferences prefs;

        public PrefsEditor(SharedPrefsUserProperties reader, SharedPreferences prefs) {
            this.reader = reader;
            this.prefs = prefs;
            values = new HashMap<>();
        }

        /**
         * Checks the stored file, not the staging map, so with the write-once setters a second
         * staged call before apply still overwrites the first.
         */
        public final boolean hasPref(String key) {
            return reader.hasKey(key);
        }

        @Override
        public UserPropertiesEditor setAutopilotId(int value) {
            values.put("KEY_AUTOPILOT_ID", value);
            return this;
        }

        @Override
        public UserPropertiesEditor setAdvertisingId(String advertisingId) {
            values.put("KEY_ADVERTISING_ID", advertisingId);
            return this;
        }

        @Override
        public UserPropertiesEditor setApSegment(int apSegment) {
            // Write-once: with 3 already stored, setApSegment(5) stages nothing and 3 stays.
            if (!hasPref("KEY_AP_SEGMENT")) {
                values.put("KEY_AP_SEGMENT", apSegment);
            }
            return this;
        }

        @Override
        public UserPropertiesEditor setBundleId(String bundleId) {
            values.put("KEY_BUNDLE_ID", bundleId);
            return this;
        }

        @Override
        public UserPropertiesEditor setAppVersion(String appVersion) {
            values.put("KEY_APP_VERSION", appVersion);
            return this;
        }

        @Override
        public UserPropertiesEditor setOsVersion(String osVersion) {
            values.put("KEY_OS_VERSION", osVersion);
            return this;
        }

        @Override
        public UserPropertiesEditor setDeviceId(String deviceId) {
            values.put("KEY_DEVICE_ID", deviceId);
            return this;
        }

        @Override
        public UserPropertiesEditor setPlatform(String platform) {
            values.put("KEY_PLATFORM", platform);
            return this;
        }

        @Override
        public UserPropertiesEditor setDeviceBrand(String brand) {
            values.put("KEY_DEVICE_BRAND", brand);
            return this;
        }

        @Override
        public UserPropertiesEditor setLanguage(String language) {
            values.put("KEY_LANGUAGE", language);
            return this;
        }

        @Override
        public UserPropertiesEditor setSimCountry(String country) {
            values.put("KEY_SIM_COUNTRY", country);
            return this;
        }

        @Override
        public UserPropertiesEditor setLocaleCountry(String country) {
            values.put("KEY_LOCALE_COUNTRY", country);
            return this;
        }

        @Override
        public UserPropertiesEditor setSdkVersion(String sdkVersion) {
            values.put("KEY_SDK_VERSION", sdkVersion);
            return this;
        }

        @Override
        public UserPropertiesEditor setJsonId(String jsonId) {
            values.put("KEY_JSON_ID", jsonId);
            return this;
        }

        @Override
        public UserPropertiesEditor setDeviceType(String deviceType) {
            values.put("KEY_DEVICE_TYPE", deviceType);
            return this;
        }

        @Override
        public UserPropertiesEditor setDeviceModel(String deviceModel) {
            values.put("KEY_DEVICE_MODEL", deviceModel);
            return this;
        }

        @Override
        public UserPropertiesEditor setGdprConsentStatus(int status) {
            values.put("KEY_GDPR_CONSENT_STATUS", status);
            return this;
        }

        @Override
        public UserPropertiesEditor setTimezone(long timezone) {
            values.put("KEY_TIMEZONE", timezone);
            return this;
        }

        @Override
        public UserPropertiesEditor setCustomerUserId(String customerUserId) {
            // Write-once like the segment: an already stored customer user id is never replaced
            // through this setter.
            if (!hasPref("KEY_CUSTOMER_USER_ID")) {
                values.put("KEY_CUSTOMER_USER_ID", customerUserId);
            }

            return this;
        }

        @Override
        public UserPropertiesEditor setUpgradeFromAppVersionWithoutAutopilot(boolean value) {
            // Write-once: the flag is staged only while no value for it is stored.
            if (!hasPref("KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT")) {
                values.put("KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT", value);
            }

            return this;
        }

        public final boolean putIfChangedBoolean(SharedPreferences.Editor editor, String key, boolean newValue) {
            // The write is skipped only when the key exists and holds the same value; a missing
            // key reads as false, so without hasPref a first false would never be stored.
            if (hasPref(key) && reader.getBooleanOrFalse(key) == newValue) {
                return false;
            }

            editor.putBoolean(key, newValue);
            return true;
        }

        public final boolean putIfChangedInt(SharedPreferences.Editor editor, String key, int newValue) {
            // A missing key reads as 0, so hasPref is what lets a first setAutopilotId(0) still be
            // written.
            if (hasPref(key) && reader.getIntOrZero(key) == newValue) {
                return false;
            }

            editor.putInt(key, newValue);
            return true;
        }

        public final boolean putIfChangedLong(SharedPreferences.Editor editor, String key, long newValue) {
            // Same rule as the int version, with a missing key reading as 0L.
            if (hasPref(key) && reader.getLongOrZero(key) == newValue) {
                return false;
            }

            editor.putLong(key, newValue);
            return true;
        }

        public final boolean putIfChangedString(SharedPreferences.Editor editor, String key, String newValue) {
            // TextUtils.equals compares contents and accepts nulls; a missing key reads as an
            // empty string, and hasPref keeps that from matching a new empty value.
            if (hasPref(key) && TextUtils.equals(newValue, reader.getString(key))) {
                return false;
            }

            editor.putString(key, newValue);
            return true;
        }

        @Override
        public void apply() {
            // One editor collects every staged change so the single apply at the end commits them
            // together.
            SharedPreferences.Editor editor = prefs.edit();
            boolean anythingChanged = false;
            for (Map.Entry<String, Object> entry: values.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // A staged null, such as setDeviceId(null), deletes the stored entry instead of
                // being compared.
                if (value == null) {
                    editor.remove(key);
                    continue;
                }
                // Each value is cast to the type its setter boxed; a staged key with no case here
                // is not written.
                switch (key) {
                    case "KEY_AUTOPILOT_ID":
                    case "KEY_AP_SEGMENT":
                    case "KEY_GDPR_CONSENT_STATUS":
                        putIfChangedInt(editor, key, (Integer) value);
                        break;
                    case "KEY_TIMEZONE":
                        putIfChangedLong(editor, key, (Long) value);
                        break;
                    case "KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT":
                    case "KEY_NEW_INITIAL_USER":
                    case "KEY_NEW_INITIAL_USER_OBJECTS":
                        putIfChangedBoolean(editor, key, (Boolean) value);
                        break;
                    case "KEY_ADVERTISING_ID":
                    case "KEY_BUNDLE_ID":
                    case "KEY_DEVICE_ID":
                    case "KEY_APP_VERSION":
                    case "KEY_OS_VERSION":
                    case "KEY_PLATFORM":
                    case "KEY_DEVICE_BRAND":
                    case "KEY_LANGUAGE":
                    case "KEY_SIM_COUNTRY":
                    case "KEY_LOCALE_COUNTRY":
                    case "KEY_SDK_VERSION":
                    case "KEY_JSON_ID":
                    case "KEY_DEVICE_MODEL":
                    case "KEY_DEVICE_TYPE":
                    case "KEY_ACCOUNT_ID":
                        putIfChangedString(editor, key, (String) value);
                        break;
                    case "KEY_CUSTOMER_USER_ID":
                        // Only the customer user id feeds anythingChanged; other changed values do
                        // not bump the version.
                        boolean changed = putIfChangedString(editor, key, (String) value);
                        if (changed) {
                            anythingChanged = true;
                        }
                        break;
                }
            }

            // A changed customer user id bumps the version of the shared real-time report properties
            if (anythingChanged) {
                // The new version is the stored one plus one, so stored 4 becomes 5, and a missing
                // version reads as 0 so the first bump stores 1.
                putIfChangedInt(editor, "KEY_VERSION_OF_SHARED_REAL_TIME_REPORT_PROPERTY", reader.getSharedRealTimeReportPropertyVersion() + 1);
            }

            // Commits asynchronously; the staging map is not cleared, so a second apply re-checks
            // the same values and skips those already stored.
            editor.apply();
        }
    }
}
