package app.service;

import android.content.Context;

import app.util.Logger;

/**
 * Service of one container. Components of the account come from its container, shared ones from
 * the global locator. load, init and initServices run in turn when the container creates it; a
 * false result drops the component.
 */
public abstract class BaseComponent {
    public Context context;
    public ServiceContainer container;

    public <T> T getComponent(Class<T> type) {
        T component = container.findComponent(type);
        if (component == null) {
            Logger.warn(context, type.getSimpleName() + " not exist!");
        }
        return component;
    }

    public <T> T getSharedComponent(Class<T> type) {
        return container.locator.findComponent(type);
    }

    public <T> T getOptionalComponent(Class<T> type) {
        return container.findComponent(type);
    }

    public Constants getAccount() {
        return container.constants;
    }

    public boolean load() {
        return true;
    }

    public boolean init() {
        return true;
    }

    public boolean initServices() {
        return true;
    }

    public void destroy() {
    }
}
