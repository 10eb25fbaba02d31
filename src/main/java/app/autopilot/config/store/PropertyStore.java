/*
 * Abstract property store: a read view of stored values, an editor factory, metadata used to
 * validate puts, and a flag for whether first-run values are still unwritten. Editor setters queue
 * changes and apply() commits them, as PrefsStore does.
 */
package app.autopilot.config.store;

import app.service.BaseModel;

import java.util.List;

public abstract class PropertyStore extends BaseModel {

    public abstract StoreConfig getConfig();

    public abstract PropertyEditor edit();

    public abstract void setMetas(List<PropertyMeta> list);

    public abstract boolean needsInit();

    public interface PropertyEditor {
        PropertyEditor markInitialized();

        PropertyEditor setAccountId(String accountId);

        PropertyEditor putString(String key, String value);

        PropertyEditor putBoolean(String key, boolean value);

        PropertyEditor putDouble(String key, double value);

        PropertyEditor setCustomProperty(CustomProperty customProperty);

        PropertyEditor putNewInitialUser(boolean objects);

        void apply();

        PropertyEditor setInstallAppVersion(String installAppVersion);
    }

}
