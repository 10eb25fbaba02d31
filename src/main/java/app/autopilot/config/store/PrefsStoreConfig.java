/*
 * Reads store values straight from a SharedPreferences file on each call, with no caching, so
 * edits applied through PrefsEditor show up on the next read. It supplies the primitive getters
 * StoreBase builds on, plus a presence check and a JSON snapshot.
 */
package app.autopilot.config.store;

import android.content.SharedPreferences;

import app.autopilot.topic.JsonUtils;
import com.google.gson.JsonObject;

public final class PrefsStoreConfig extends StoreBase {
    public final SharedPreferences prefs;

    public PrefsStoreConfig(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return sharedPrefs().getInt(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPrefs().getBoolean(key, defaultValue);
    }

    @Override
    public JsonObject toJson() {
        JsonObject res = new JsonObject();
        JsonUtils.putInteger(res, "KEY_VERSION", getStoredVersion());
        JsonUtils.putString(res, "KEY_CUSTOM_USER_PROPERTY", getString("KEY_CUSTOM_USER_PROPERTY"));
        // The new-user flags read as true when their keys are absent; the custom property goes in
        // as its stored string, not as a nested object.
        JsonUtils.putBoolean(res, "KEY_NEW_INITIAL_USER", isNewInitialUser(false));
        JsonUtils.putBoolean(res, "KEY_NEW_INITIAL_USER_OBJECTS", isNewInitialUser(true));
        JsonUtils.putString(res, "KEY_INSTALL_APP_VERSION", getInstallAppVersion());
        JsonUtils.putString(res, "KEY_ACCOUNT_ID", getAccountId());
        return res;
    }

    @Override
    public String getString(String key) {
        // A missing key and an empty value both read as "", so callers use hasKey to tell them
        // apart.
        return sharedPrefs().getString(key, "");
    }

    public final SharedPreferences sharedPrefs() {
        return this.prefs;
    }

    public boolean hasKey(String key) {
        return sharedPrefs().contains(key);
    }
}
