package app.tracking.util;

import app.common.util.PreferenceManager;

/**
 * The preferences file of the app's own analytics.
 */
public class PrefStore {
    public static PreferenceManager getInstance() {
        return PreferenceManager.getInstance("es_analytics.file");
    }

    public static PreferenceManager getPreferences() {
        return getInstance();
    }
}
