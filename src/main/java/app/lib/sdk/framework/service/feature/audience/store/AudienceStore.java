/*
 * Keeps the audience's device and app facts in a preferences-backed user-properties store and
 * reads them back through AudienceConfig. setup initialises the store, then records platform,
 * device id, package, app and OS versions, brand, model, locale, time zone and SDK version in one
 * editor apply. getReader wraps the store's current data in an inner Reader, which mixes stored
 * values with live lookups such as carrier, network type, app label and first install time.
 * getMetas and setMetas pass the custom property metas straight to the store.
 */
package app.lib.sdk.framework.service.feature.audience.store;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.appinfo.AppInfo;
import app.autopilot.config.store.PropertyMeta;
import app.common.info.AppVersion;
import app.util.DeviceUtils;
import autopilot.userprops.PrefsUserProperties;
import autopilot.userprops.SharedPrefsUserProperties;
import autopilot.userprops.UserPropertiesBase;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The audience: device and app facts stored as user properties (recorded at setup) and the custom
 * user property metas of the topic config.
 */
public class AudienceStore extends app.service.BaseModel {
    /** Event logging runs for every audience SDK mode but 2. */
    public static final int SDK_VERSION = 1;
    /**
     * Generated once when the class loads, so every Reader in one process reports the same session
     * id and a new process gets a new one.
     */
    public static final String SESSION_ID = UUID.randomUUID().toString();
    /**
     * The single backing store shared by setup, the editors and every Reader.
     */
    public final PrefsUserProperties properties = new PrefsUserProperties();

    @Override
    public boolean setup() {
        // If the store can't initialise, setup returns false before writing any property.
        if (!properties.init(context, getInstance())) {
            return false;
        }
        Locale locale = Locale.getDefault();
        // Rewritten on every successful setup, so the app version and locale follow the current
        // install. The time zone is the raw offset in seconds, without daylight saving: UTC+5:30
        // gives 19800000 / 1000 = 19800.
        properties.createEditor().setPlatform("android").setDeviceId(DeviceUtils.getAndroidId())
                .setBundleId(context.getPackageName()).setAppVersion(AppVersion.getName())
                .setOsVersion(Build.VERSION.RELEASE).setDeviceBrand(Build.BRAND).setDeviceModel(Build.MODEL)
                .setLanguage(locale.getLanguage()).setLocaleCountry(locale.getCountry())
                .setTimezone(TimeZone.getDefault().getRawOffset() / 1000).setSdkVersion(AppInfo.SDK_VERSION)
                .setDeviceType("phone").apply();
        return true;
    }

    public List<PropertyMeta> getMetas() {
        return properties.getCustomProperties();
    }

    public void setMetas(List<PropertyMeta> metas) {
        properties.setCustomProperties(metas);
    }

    /**
     * Each call builds a new Reader over the data object the store returns at that moment.
     */
    public AudienceConfig getReader() {
        return new Reader(properties.getData());
    }

    /**
     * Changes are written only when apply is called on the returned editor.
     */
    public AudienceEditor edit() {
        return new AudienceEditor(properties.createEditor());
    }

    public static final class AudienceEditor {
        public final UserPropertiesBase.UserPropertiesEditor editor;

        public AudienceEditor(UserPropertiesBase.UserPropertiesEditor editor) {
            this.editor = editor;
        }

        public void apply() {
            editor.apply();
        }
    }

    /**
     * An inner class, not a static one, because it uses the outer store's context and properties.
     */
    public final class Reader implements AudienceConfig {
        public final SharedPrefsUserProperties data;

        public Reader(SharedPrefsUserProperties data) {
            this.data = data;
        }

        @Override
        public int getVersion() {
            return data.getSharedRealTimeReportPropertyVersion();
        }

        @Override
        public String getField() {
            return data.getJsonId();
        }

        @Override
        public int getStoredVersion() {
            return data.getIntOrZero("KEY_VERSION");
        }

        @Override
        public String getAttributes() {
            // Gives the same text as toString: the stored data's string form.
            return data.toString();
        }

        @Override
        public boolean needsInit() {
            // Asks the outer store rather than the data this Reader wraps.
            return properties.isPlatformMissing();
        }

        @Override
        public String getDeviceId() {
            return data.getDeviceId();
        }

        @Override
        public String getPlatform() {
            return data.getPlatform();
        }

        @Override
        public String getAppName() {
            // Looked up from the package manager on each call; not stored.
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }

        @Override
        public String getAppVersionName() {
            return data.getAppVersion();
        }

        @Override
        public int getBuildNumber() {
            // The version code and first install time come from AppVersion at call time, not from
            // the stored properties.
            return AppVersion.getVersionCode();
        }

        @Override
        public String getCountry() {
            return data.getLocaleCountry();
        }

        @Override
        public String getLanguage() {
            return data.getLanguage();
        }

        @Override
        public String getTimeZone() {
            // The stored offset as text; for example, 19800 becomes "19800".
            return String.valueOf(data.getTimezone());
        }

        @Override
        public String getCarrier() {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns an empty string when the device has no telephony service.
            return telephony == null ? "" : telephony.getNetworkOperatorName();
        }

        @Override
        public String getOsVersion() {
            return data.getOsVersion();
        }

        @Override
        public long getFirstOpenTime() {
            return AppVersion.info().firstInstallTime;
        }

        @Override
        public String getNetworkType() {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
            // Empty when there is no connectivity service or no active network; otherwise the type
            // name, such as WIFI or MOBILE.
            return network == null ? "" : network.getTypeName();
        }

        @Override
        public String getAdvertisingId() {
            return data.getAdvertisingId();
        }

        @Override
        public String getSessionId() {
            return SESSION_ID;
        }

        @Override
        public String getUserAgent() {
            // String.valueOf turns a missing http.agent property into the text "null" rather than
            // a null reference.
            return String.valueOf(System.getProperty("http.agent"));
        }

        @Override
        public int getSdkVersion() {
            // The class constant, not the stored SDK version that setup writes from AppInfo.
            return SDK_VERSION;
        }

        @Override
        public String toString() {
            return data.toString();
        }
    }
}
