/*
 * A global, singleton ServiceContainer that passes itself to initWith and looks up components and
 * models by class, logging a warning when none is found.
 */
package app.service;

import android.content.Context;

import app.util.Logger;

public class ServiceLocator extends ServiceContainer {

    @Override
    public boolean isGlobal() {
        return true;
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    public void initWith(Context c, Constants accountId) {
        super.initWith(c, accountId, this);
    }

    @Override
    public <T extends BaseComponent> T getService(Class<T> type) {
        BaseComponent component = findComponent(type);
        if (component == null) {
            Logger.warn(getContext(), type.getSimpleName() + " not exist!");
        }
        // Unchecked cast; a missing component gives null after the warning, so callers must check
        // the result.
        return (T) component;
    }

    @Override
    public <T extends BaseModel> T getModel(Class<T> type) {
        BaseModel model = findModel(type);
        if (model == null) {
            Logger.warn(getContext(), type.getSimpleName() + " not exist!");
        }
        return (T) model;
    }
}
