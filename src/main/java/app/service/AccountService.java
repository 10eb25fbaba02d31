/*
 * Contract for one account's container: look up its services, models and components by type, set
 * it up with context, key and global locator, and close it.
 */
package app.service;

import android.content.Context;

/**
 * The services and models of one account.
 */
public abstract class AccountService {

    public abstract <T extends BaseComponent> T getService(Class<T> type);

    public abstract <T extends BaseModel> T getModel(Class<T> type);

    public abstract <T> T getComponent(Class<T> type);

    public abstract void close();

    public abstract void init(Context context, Constants constants, ServiceLocator locator);
}
