/*
 * Builds the StoreConfig getters on three abstract primitive readers keyed by preference name, so
 * a subclass supplies only storage access and toJson.
 */
package app.autopilot.config.store;

import com.google.gson.JsonObject;

public abstract class StoreBase implements StoreConfig {

    @Override
    public int getVersion() {
        // Version comes from the custom property, parsed anew on each call, not from KEY_VERSION,
        // which getStoredVersion reads.
        return getCustomProperty().getVersion();
    }

    public abstract int getInt(String key, int defaultValue);

    public boolean getBool(String key) {
        return getBoolean(key, false);
    }

    public abstract boolean getBoolean(String key, boolean defaultValue);

    @Override
    public boolean isNewInitialUser(boolean objects) {
        // An absent flag reads as true, so a user counts as new until a false is stored.
        return getBoolean(objects ? "KEY_NEW_INITIAL_USER_OBJECTS" : "KEY_NEW_INITIAL_USER", true);
    }

    public int getIntOrZero(String key) {
        return getInt(key, 0);
    }

    public abstract JsonObject toJson();

    @Override
    public String getInstallAppVersion() {
        return getString("KEY_INSTALL_APP_VERSION");
    }

    public abstract String getString(String key);

    public int getStoredVersion() {
        return getIntOrZero("KEY_VERSION");
    }

    @Override
    public String getAccountId() {
        return getString("KEY_ACCOUNT_ID");
    }

    @Override
    public CustomProperty getCustomProperty() {
        String str = getString("KEY_CUSTOM_USER_PROPERTY");
        return CustomProperty.fromJson(str);
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
