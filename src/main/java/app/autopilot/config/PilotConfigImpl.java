/*
 * Wires a SharedPreferences-backed property store to the audience store component. load() must run
 * first: it creates the store, copies property metadata from the audience side, migrates legacy
 * values for older app versions, records first-run values once and commits everything in a single
 * apply. Afterwards getReader() merges both stores' values and edit() returns an editor that
 * commits both.
 */
package app.autopilot.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.lib.sdk.framework.service.feature.audience.store.AudienceConfig;
import app.lib.sdk.framework.service.feature.audience.store.AudienceStore;
import app.autopilot.config.store.CustomProperty;
import app.autopilot.config.store.PrefsStore;
import app.autopilot.config.store.PropertyStore;
import app.appinfo.AppInfo;
import app.util.SharedSettingsUtil;

public class PilotConfigImpl extends PilotConfig {

    public PropertyStore store;
    public AudienceStore audience;

    @Override
    public boolean load() {
        audience = getComponent(AudienceStore.class);
        if (audience == null) return false;

        // init the store;
        store = new PrefsStore();
        if (!store.init(context, getAccount())) return false;

        // The store keeps its own map of these metas by field, and PrefsEditor checks every
        // custom-property put against it.
        store.setMetas(audience.getMetas());

        AppInfo appInfo = getComponent(AppInfo.class);
        if (appInfo == null) return false;
        final PropertyStore.PropertyEditor editor = store.edit();
        // Versions below 6.2.0: carry over values from the PREFS_AUTO_PILOT preferences
        if (SharedSettingsUtil.compareVersions(appInfo.getAppVersionName(), "6.2.0", 3) < 0) {
            SharedPreferences prefs = context.getSharedPreferences("PREFS_AUTO_PILOT", Context.MODE_PRIVATE);
            // A legacy true flag stores KEY_NEW_INITIAL_USER as false, and PrefsEditor does so
            // only when that key is not yet in the store.
            if (prefs.getBoolean("prefs_key_is_new_initial_user", false)) {
                editor.putNewInitialUser(false);
            }
            // This block is not guarded by needsInit, so it runs on every load that passes the
            // version check, and the legacy custom property is written whenever it differs from
            // the stored one.
            editor.setCustomProperty(CustomProperty.fromPrefs(context));
        }
        // True until KEY_ISOLATED_USER_PROPERTY_INITED is stored; markInitialized below queues it,
        // so this block runs once per preferences file.
        if (store.needsInit()) {
            final boolean isUpgrade = appInfo.isUpgrade();
            final AudienceConfig reader = audience.getReader();
            final boolean needsInit = reader.needsInit();
            // The install app version is recorded only for an upgrade where the audience side is
            // already initialized.
            if (isUpgrade && !needsInit) {
                editor.setInstallAppVersion(SharedSettingsUtil.getCurrentVersion(context));
            }
            editor.setAccountId(getAccount().getId());
            editor.markInitialized();
        }
        editor.apply();
        return true;
    }

    @Override
    public PilotEditor edit() {
        return new CombinedEditor(store.edit(), audience.edit());
    }

    @Override
    public ConfigReader getReader() {
        // Both fields are set in load(); called before it, this throws NullPointerException.
        final PropertyStore store = this.store;
        final AudienceStore audience = this.audience;
        return new MergedConfig(store.getConfig(), audience.getReader());
    }

    /**
     * Pilot-side puts go only to the property editor; audienceEditor receives nothing but apply,
     * which runs after the pilot editor's apply.
     */
    public static class CombinedEditor implements PilotEditor {
        public final PropertyStore.PropertyEditor pilotEditor;
        public final AudienceStore.AudienceEditor audienceEditor;

        public CombinedEditor(PropertyStore.PropertyEditor pilotEditor, AudienceStore.AudienceEditor audienceEditor) {
            this.pilotEditor = pilotEditor;
            this.audienceEditor = audienceEditor;
        }

        @Override
        public PilotEditor putDouble(String key, double value) {
            pilotEditor.putDouble(key, value);
            return this;
        }

        @Override
        public PilotEditor putString(String key, String value) {
            pilotEditor.putString(key, value);
            return this;
        }

        @Override
        public PilotEditor putBoolean(String key, boolean value) {
            pilotEditor.putBoolean(key, value);
            return this;
        }

        @Override
        public PilotEditor putNewInitialUser(boolean objects) {
            pilotEditor.putNewInitialUser(objects);
            return this;
        }

        @Override
        public void apply() {
            pilotEditor.apply();
            audienceEditor.apply();
        }
    }
}
