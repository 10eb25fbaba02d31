/*
 * Loads the bundled asset config_local.la once, keeps its Data map, and answers string lookups by
 * key path. loadLocalConfig is synchronized and sets loaded only after parsing returns. A parse
 * that throws therefore leaves the config unloaded so the next lookup tries again, and the trace
 * section closes in either case.
 */
package app.config2;

import android.support.v4.os.TraceCompat;

import com.ihs.app.framework.HSApplication;

import framework.util.ConfigParser;
import framework.util.AssetConfigLoader;

import java.util.Map;

public class LocalConfig {

    public static final String TITLE_APPLICATION = "Application";

    public static final String ITEM_RULES = "Rules";

    private static boolean loaded;
    private static Map<String, ?> data;

    public static String getLocalValue(String defValue, String... path) {
        loadLocalConfig();
        return ConfigParser.getValue(data, defValue, path);
    }

    /**
     * Empty-string default, used by the URL getters in ConfigManager.
     */
    public static String getLocalDefault(String... path) {
        return getLocalValue("", path);
    }

    public static synchronized void loadLocalConfig() {
        if (!loaded) {
            TraceCompat.beginSection("LocalConfig Init");
            try {
                data = parseLocalData();
                loaded = true;
            } finally {
                TraceCompat.endSection();
            }
        }
    }

    private static Map<String, ?> parseLocalData() {
        Map<String, ?> root = readLocalAssets();
        return ConfigParser.getMap(root, "Data");
    }

    private static Map<String, ?> readLocalAssets() {
        return AssetConfigLoader.load(HSApplication.f().getAssets(),
                "config_local.la");
    }
}
