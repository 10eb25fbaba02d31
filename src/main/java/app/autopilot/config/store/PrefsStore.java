/*
 * Property store kept in one SharedPreferences file per instance. It holds property metadata keyed
 * by field and a PrefsStoreConfig that reads the file; each edit() returns a PrefsEditor that
 * queues changes in its own pending map and writes only changed values on apply(). Custom-property
 * puts are validated against the metadata and accumulate on one CustomProperty within an editor,
 * raising its version once per effective change.
 */
package app.autopilot.config.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.service.Constants;
import app.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同样的SharedPreferences, 通过不同key区分, NewInitialUser, CustomProperty, InstallAppVersion, AccountId, InitedSP,
 */
public final class PrefsStore extends PropertyStore {
    /**
     * edit() hands this to each editor, which reads stored values through it, so setup() must have
     * run before an editor is used.
     */
    public PrefsStoreConfig config;
    /**
     * The same map instance is shared with every editor, so setMetas also affects editors created
     * earlier.
     */
    public Map<String, PropertyMeta> metas;

    public PrefsStore() {
        super();
        metas = new HashMap<>();
    }

    public SharedPreferences getPrefs(Context context) {
        // The default instance uses the base name and any other appends its id, e.g. id abc gives
        // PREFS_AUTO_PILOT_USER_PROPERTY_abc. Android returns the same SharedPreferences object
        // for a given name, so the config and all editors see one file.
        final String name = getInstance().equals(Constants.DEFAULT_INSTANCE) ? "PREFS_AUTO_PILOT_USER_PROPERTY" : "PREFS_AUTO_PILOT_USER_PROPERTY_" + getInstance().getId();
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public void setMetas(List<PropertyMeta> list) {
        // Clears in place rather than replacing the map, so editors holding it see the new
        // entries; a duplicate field keeps the last meta.
        metas.clear();
        for (final PropertyMeta meta : list) {
            metas.put(meta.getField(), meta);
        }
    }

    @Override
    public boolean setup() {
        this.config = new PrefsStoreConfig(getPrefs(context));
        return true;
    }

    @Override
    public PropertyEditor edit() {
        return new PrefsEditor(context, this.metas, this.config, getPrefs(context));
    }

    @Override
    public PrefsStoreConfig getConfig() {
        return config;
    }

    @Override
    public boolean needsInit() {
        // Checks presence only; the stored value is not read.
        return !getPrefs(context).contains("KEY_ISOLATED_USER_PROPERTY_INITED");
    }

    public static final class PrefsEditor implements PropertyEditor {

        public final Context appContext;
        /**
         * Queued changes by preference key; values are String or Boolean, as apply() casts them.
         * apply() does not clear it.
         */
        public final HashMap<String, Object> pending;
        public final Map<String, PropertyMeta> metas;
        public final PrefsStoreConfig config;
        public final SharedPreferences prefs;

        public PrefsEditor(Context context, Map<String, PropertyMeta> metas, PrefsStoreConfig config, SharedPreferences prefs) {
            this.appContext = context.getApplicationContext();
            this.metas = metas;
            this.config = config;
            this.pending = new HashMap<>();
            this.prefs = prefs;
        }

        @Override
        public PropertyEditor markInitialized() {
            pending.put("KEY_ISOLATED_USER_PROPERTY_INITED", true);
            return this;
        }

        @Override
        public PropertyEditor setCustomProperty(CustomProperty customProperty) {
            pending.put("KEY_CUSTOM_USER_PROPERTY", customProperty.toString());
            return this;
        }

        @Override
        public PropertyEditor setAccountId(String accountId) {
            pending.put("KEY_ACCOUNT_ID", accountId);
            return this;
        }

        @Override
        public PropertyEditor putDouble(String name, double value) {
            if (isMetasMissing()) {
                return this;
            }
            final PropertyMeta meta = this.metas.get(name);
            if (meta != null && meta.getContentType().equalsIgnoreCase("number")) {
                // Options are keyed as PropertyMeta stores number names, via Double.toString:
                // value 3 becomes "3.0" and matches an option read from a JSON number 3. An empty
                // options map accepts any value.
                if (meta.getOptions().keySet().size() > 0 && !meta.getOptions().containsKey(String.valueOf(value))) {
                    this.warnValueNotFound(name, String.valueOf(value));
                    return this;
                }
                // Starts from this editor's pending property if one exists, else the stored one,
                // so several puts before apply stack: from stored version 2, a changing putDouble
                // then a changing putString leave pending version 4.
                final CustomProperty original = pending.containsKey("KEY_CUSTOM_USER_PROPERTY") ? CustomProperty.fromJson((String) pending.get("KEY_CUSTOM_USER_PROPERTY")) : config.getCustomProperty();
                final CustomProperty replacement = original.withDouble(name, value);
                // A change always raises the version, so inequality means the value differed; an
                // unchanged value queues nothing.
                if (!replacement.equals(original)) {
                    pending.put("KEY_CUSTOM_USER_PROPERTY", replacement.toString());
                }
            } else {
                this.warnUnknownProperty(name);
            }
            return this;
        }

        @Override
        public PropertyEditor putString(String name, String value) {
            if (isMetasMissing()) {
                return this;
            }
            final PropertyMeta meta = this.metas.get(name);
            if (meta != null && meta.getContentType().equalsIgnoreCase("string")) {
                if (meta.getOptions().keySet().size() > 0 && !meta.getOptions().containsKey(value)) {
                    this.warnValueNotFound(name, value);
                    return this;
                }
                final CustomProperty original = pending.containsKey("KEY_CUSTOM_USER_PROPERTY") ? CustomProperty.fromJson((String) pending.get("KEY_CUSTOM_USER_PROPERTY")) : config.getCustomProperty();
                final CustomProperty replacement = original.withString(name, value);
                if (!replacement.equals(original)) {
                    pending.put("KEY_CUSTOM_USER_PROPERTY", replacement.toString());
                }
            } else {
                this.warnUnknownProperty(name);
            }
            return this;
        }

        @Override
        public PropertyEditor putBoolean(String name, boolean value) {
            if (isMetasMissing()) {
                return this;
            }
            final PropertyMeta meta = this.metas.get(name);
            // Boolean properties are not checked against options.
            if (meta != null && meta.getContentType().equalsIgnoreCase("boolean")) {
                final CustomProperty original = pending.containsKey("KEY_CUSTOM_USER_PROPERTY") ? CustomProperty.fromJson((String) pending.get("KEY_CUSTOM_USER_PROPERTY")) : config.getCustomProperty();
                final CustomProperty replacement = original.withBoolean(name, value);
                if (!replacement.equals(original)) {
                    pending.put("KEY_CUSTOM_USER_PROPERTY", replacement.toString());
                }
            } else {
                this.warnUnknownProperty(name);
            }
            return this;
        }

        @Override
        public PropertyEditor putNewInitialUser(boolean objects) {
            // The argument only picks the key; the queued value is always false, and only when the
            // stored file lacks that key, so an existing value is never overwritten here.
            final String key = objects ? "KEY_NEW_INITIAL_USER_OBJECTS" : "KEY_NEW_INITIAL_USER";
            if (!hasKey(key)) {
                pending.put(key, false);
            }
            return this;
        }

        public final boolean putStringIfChanged(SharedPreferences.Editor editor, String key, String value) {
            boolean apply;
            // Writes when the key is absent or its stored text differs; since getString returns ""
            // for a missing key, the hasKey check is what makes an absent key with value "" still
            // get written.
            if (hasKey(key) && TextUtils.equals(value, config.getString(key))) {
                apply = false;
            } else {
                editor.putString(key, value);
                apply = true;
            }
            return apply;
        }

        public final boolean putBooleanIfChanged(SharedPreferences.Editor editor, String key, boolean value) {
            // Same rule for booleans: an equal stored value is skipped, and an absent key is
            // always written.
            if (hasKey(key) && config.getBool(key) == value) {
                return false;
            } else {
                editor.putBoolean(key, value);
                return true;
            }
        }

        @Override
        public void apply() {
            // All pending values go into one SharedPreferences.Editor, whose apply() updates
            // memory at once and writes to disk asynchronously.
            final SharedPreferences.Editor editor = prefs.edit();
            for (final String key : pending.keySet()) {
                // Pending keys outside these cases are skipped.
                switch (key) {
                    case "KEY_CUSTOM_USER_PROPERTY":
                    case "KEY_INSTALL_APP_VERSION":
                    case "KEY_ACCOUNT_ID": {
                        putStringIfChanged(editor, key, (String) pending.get(key));
                        break;
                    }
                    case "KEY_NEW_INITIAL_USER":
                    case "KEY_ISOLATED_USER_PROPERTY_INITED":
                    case "KEY_NEW_INITIAL_USER_OBJECTS": {
                        putBooleanIfChanged(editor, key, (boolean) pending.get(key));
                        break;
                    }
                }
            }
            editor.apply();
        }

        @Override
        public PropertyEditor setInstallAppVersion(String installAppVersion) {
            pending.put("KEY_INSTALL_APP_VERSION", installAppVersion);
            return this;
        }

        public final void warnValueNotFound(String name, String value) {
            Logger.warn(appContext, "setUserProperty error: value '" + value + "' is not found in user property '" + name + "'.");
        }

        public final boolean isMetasMissing() {
            // Only a null map counts as missing; an empty map passes, and each put then logs
            // warnUnknownProperty.
            if (metas == null) {
                Logger.error(appContext, "UserPropertyEditor is called setAudienceProperty before setCustomUserPropertyMetas!");
                return true;
            } else {
                return false;
            }
        }

        public final boolean hasKey(String key) {
            return config.hasKey(key);
        }

        public final void warnUnknownProperty(String name) {
            Logger.warn(appContext, "setUserProperty error: user property '" + name + "' is not found.");
        }
    }
}
