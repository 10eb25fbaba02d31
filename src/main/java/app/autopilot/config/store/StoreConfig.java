/*
 * Read-only store values: new-user flags, install version, account id, custom property and
 * version.
 */
package app.autopilot.config.store;

public interface StoreConfig {
    int getVersion();

    boolean isNewInitialUser(boolean objects);

    String getInstallAppVersion();

    String getAccountId();

    CustomProperty getCustomProperty();
}
