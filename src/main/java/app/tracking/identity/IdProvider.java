/*
 * Returns a per-install id from the analytics preferences, creating and saving a random UUID the
 * first time none is stored.
 */
package app.tracking.identity;

import java.util.UUID;

import app.tracking.util.PrefStore;

/**
 * The install's analytics id, made once and kept.
 */
public class IdProvider {
    public String getId() {
        String id = PrefStore.getInstance().getString("PREF_KEY_INSTALL_ID", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PrefStore.getInstance().putString("PREF_KEY_INSTALL_ID", id);
        }
        return id;
    }
}
