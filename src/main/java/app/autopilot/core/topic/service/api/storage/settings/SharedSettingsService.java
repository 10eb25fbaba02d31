package app.autopilot.core.topic.service.api.storage.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.service.BaseComponent;
import app.util.SharedSettingsUtil;

import java.util.Collections;
import java.util.Set;

/**
 * Settings shared by all accounts: the logged-in account ids and the app version the settings were
 * last written with.
 */
public class SharedSettingsService extends BaseComponent {

    public SharedPreferences prefs() {
        return context.getSharedPreferences("PREFS_AUTOPILOT_SHARED_SETTINGS", Context.MODE_PRIVATE);
    }

    public Set<String> getAccountIds() {
        return prefs().getStringSet("KEY_ACCOUNT_IDS", Collections.<String>emptySet());
    }

    /**
     * True when the settings were written by another app version, or never.
     */
    public boolean needsMigration() {
        return !SharedSettingsUtil.getCurrentVersion(context).equals(prefs().getString(SharedSettingsUtil.settingsKey(context), ""));
    }

    public Editor edit() {
        return new Editor(prefs().edit());
    }

    public final class Editor {
        public final SharedPreferences.Editor editor;

        public Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor remove(String key) {
            editor.remove(key);
            return this;
        }

        /**
         * Stores the current app version under the key.
         */
        public Editor putString(String key) {
            editor.putString(key, SharedSettingsUtil.getCurrentVersion(context));
            return this;
        }

        public Editor putAccountIds(Set<String> accountIds) {
            editor.putStringSet("KEY_ACCOUNT_IDS", accountIds);
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }
}
