package app.appinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.google.gson.JsonObject;

import app.common.info.AppVersion;
import app.service.BaseComponent;

/**
 * The app as the A/B-test layer sees it: its id, the layer's version, whether the one-time "active"
 * event went out, and the stored attributes of the last fake app close.
 */
public class AppInfo extends BaseComponent {
    /** Version of this A/B-test layer (user properties kept apart per instance since 6.2.0). */
    public static final String SDK_VERSION = "6.2.0";

    public SharedPreferences prefs() {
        return context.getSharedPreferences("PREFS_AUTOPILOT_APP_INFO", Context.MODE_PRIVATE);
    }

    /**
     * JSON of the event stored at the last fake app close, or "" when none waits to be sent.
     */
    public String getStoredTopicId() {
        return prefs().getString("KEY_CLOSE_ATTRIBUTES", "");
    }

    public boolean isActiveSent() {
        return prefs().getBoolean("KEY_ACTIVE_SENT", false);
    }

    public String getAppId() {
        return context.getPackageName();
    }

    /**
     * Version of the layer that keeps the data; older ones kept user properties in PREFS_AUTO_PILOT.
     */
    public String getAppVersionName() {
        return SDK_VERSION;
    }

    /**
     * True when this install came over an earlier version of the app.
     */
    public boolean isUpgrade() {
        PackageInfo info = AppVersion.info();
        return info.lastUpdateTime > info.firstInstallTime;
    }

    /**
     * Seconds from the install to now.
     */
    public double getValue() {
        return (System.currentTimeMillis() - AppVersion.info().firstInstallTime) / 1000.0;
    }

    public Editor edit() {
        return new Editor(prefs().edit());
    }

    public static final class Editor {
        public final SharedPreferences.Editor editor;

        public Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor setAttributes(JsonObject attributes) {
            if (attributes == null) {
                editor.remove("KEY_CLOSE_ATTRIBUTES");
            } else {
                editor.putString("KEY_CLOSE_ATTRIBUTES", attributes.toString());
            }
            return this;
        }

        public Editor markActive() {
            editor.putBoolean("KEY_ACTIVE_SENT", true);
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }
}
