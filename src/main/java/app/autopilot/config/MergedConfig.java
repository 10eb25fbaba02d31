/*
 * Presents two configuration sources as one ConfigReader. A StoreConfig from the property store
 * answers the new-user flags, install app version, account id and custom property, while an
 * AudienceConfig answers every other getter, including getVersion. Nothing is cached here: each
 * getter forwards to its source on each call. toString merges both sides' JSON into one object.
 */
package app.autopilot.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.lib.sdk.framework.service.feature.audience.store.AudienceConfig;
import app.autopilot.config.store.CustomProperty;
import app.autopilot.config.store.StoreConfig;

import java.util.Map;

public final class MergedConfig implements ConfigReader {
    public final StoreConfig pilotConfig;
    public final AudienceConfig audienceConfig;

    /**
     * Keeps both references as given, with no null checks; PilotConfigImpl.getReader builds a new
     * instance on each call.
     */
    public MergedConfig(StoreConfig pilotConfig, AudienceConfig audienceConfig) {
        this.pilotConfig = pilotConfig;
        this.audienceConfig = audienceConfig;
    }

    @Override
    public int getVersion() {
        // Version of the audience config, matching the audience-side stored version.
        return audienceConfig.getVersion();
    }

    /**
     * New-user flags come from the pilot-side store, where an unset flag reads as true
     * (StoreBase.isNewInitialUser).
     */
    @Override
    public boolean isNewInitialUser(boolean objects) {
        return pilotConfig.isNewInitialUser(objects);
    }

    @Override
    public String getField() {
        return audienceConfig.getField();
    }

    @Override
    public String getInstallAppVersion() {
        return pilotConfig.getInstallAppVersion();
    }

    @Override
    public int getStoredVersion() {
        return audienceConfig.getStoredVersion();
    }

    @Override
    public String getAttributes() {
        return audienceConfig.getAttributes();
    }

    @Override
    public String getAccountId() {
        return pilotConfig.getAccountId();
    }

    @Override
    public boolean needsInit() {
        return audienceConfig.needsInit();
    }

    @Override
    public String getDeviceId() {
        return audienceConfig.getDeviceId();
    }

    @Override
    public String getPlatform() {
        return audienceConfig.getPlatform();
    }

    @Override
    public String getAppName() {
        return audienceConfig.getAppName();
    }

    @Override
    public String getAppVersionName() {
        return audienceConfig.getAppVersionName();
    }

    @Override
    public int getBuildNumber() {
        return audienceConfig.getBuildNumber();
    }

    @Override
    public String getCountry() {
        return audienceConfig.getCountry();
    }

    @Override
    public String getLanguage() {
        return audienceConfig.getLanguage();
    }

    @Override
    public String getTimeZone() {
        return audienceConfig.getTimeZone();
    }

    @Override
    public String getCarrier() {
        return audienceConfig.getCarrier();
    }

    @Override
    public String getOsVersion() {
        return audienceConfig.getOsVersion();
    }

    @Override
    public long getFirstOpenTime() {
        return audienceConfig.getFirstOpenTime();
    }

    @Override
    public String getNetworkType() {
        return audienceConfig.getNetworkType();
    }

    @Override
    public String getAdvertisingId() {
        return audienceConfig.getAdvertisingId();
    }

    @Override
    public String getSessionId() {
        return audienceConfig.getSessionId();
    }

    /**
     * With PrefsStoreConfig behind it, the custom property is parsed afresh from preferences on
     * each call, so each call returns a new CustomProperty.
     */
    @Override
    public CustomProperty getCustomProperty() {
        return pilotConfig.getCustomProperty();
    }

    @Override
    public String toString() {
        // Parses both sides' toString output as JSON objects and copies every pilot entry onto the
        // audience object, so a key present in both keeps the pilot value: audience {"k":1,"a":2}
        // with pilot {"k":5} gives {"k":5,"a":2}. Both strings must parse to JSON objects,
        // otherwise parsing or getAsJsonObject throws.
        JsonParser parser = new JsonParser();
        JsonObject merged = parser.parse(audienceConfig.toString()).getAsJsonObject();
        JsonObject pilotJson = parser.parse(pilotConfig.toString()).getAsJsonObject();
        // JsonObject.add replaces an existing member of the same name, which is what lets the
        // pilot side win.
        for (Map.Entry<String, JsonElement> entry : pilotJson.entrySet()) {
            merged.add(entry.getKey(), entry.getValue());
        }
        return merged.toString();
    }

    @Override
    public String getUserAgent() {
        return audienceConfig.getUserAgent();
    }

    @Override
    public int getSdkVersion() {
        return audienceConfig.getSdkVersion();
    }
}
