/*
 * Defines the contract for a user property store: a read view through getData, a staged editor
 * from createEditor, the custom property metadata list, and a check for whether the platform has
 * been recorded. The nested editor collects setter calls and persists nothing until apply is
 * called.
 */
package autopilot.userprops;

import app.service.BaseModel;
import app.autopilot.config.store.PropertyMeta;
import app.core.autopilot.internal.service.config.user.audience.AudienceConfig;

import java.util.List;

public abstract class UserPropertiesBase extends BaseModel {
    public abstract UserPropertiesEditor createEditor();
    public abstract List<PropertyMeta> getCustomProperties();
    public abstract AudienceConfig getData();
    public abstract boolean isPlatformMissing();

    public abstract void setCustomProperties(List<PropertyMeta> properties);

    /**
     * Setters return the editor so calls chain; implementations decide which setters are
     * write-once.
     */
    public interface UserPropertiesEditor {
        UserPropertiesEditor setAutopilotId(int value);
        UserPropertiesEditor setAdvertisingId(String advertisingId);
        UserPropertiesEditor setApSegment(int apSegment);
        UserPropertiesEditor setBundleId(String bundleId);
        UserPropertiesEditor setAppVersion(String appVersion);
        UserPropertiesEditor setOsVersion(String osVersion);
        UserPropertiesEditor setDeviceId(String deviceId);
        UserPropertiesEditor setPlatform(String platform);
        UserPropertiesEditor setDeviceBrand(String brand);
        UserPropertiesEditor setLanguage(String language);
        UserPropertiesEditor setSimCountry(String country);
        UserPropertiesEditor setLocaleCountry(String country);
        UserPropertiesEditor setSdkVersion(String sdkVersion);
        UserPropertiesEditor setJsonId(String jsonId);
        UserPropertiesEditor setDeviceType(String deviceType);
        UserPropertiesEditor setDeviceModel(String deviceModel);
        UserPropertiesEditor setGdprConsentStatus(int status);
        UserPropertiesEditor setTimezone(long timezone);
        UserPropertiesEditor setCustomerUserId(String customerUserId);
        UserPropertiesEditor setUpgradeFromAppVersionWithoutAutopilot(boolean value);
        void apply();
    }
}
