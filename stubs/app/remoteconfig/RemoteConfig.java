// Stand-in for the outside framework's remote config, which can't be had: its values are the
// bundled defaults (the asset that HSApplication names, a JSON map under "Data"), over which the
// system properties "remoteconfig.<path joined by dots>" stand for what the config server sends;
// set() changes a value the way a config refresh from the server would.
package app.remoteconfig;

import com.ihs.app.framework.HSApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import framework.notification.NotificationCenter;
import framework.util.AssetConfigLoader;
import framework.util.ConfigParser;

/**
 * Loads its map lazily on first access under the class lock, so set, refresh and every getter
 * share one map. Typed getters return the default when a path is absent or empty, and otherwise
 * convert a string value by parsing it.
 */
public final class RemoteConfig {
    private static Map<String, Object> data;

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, Object> data() {
        if (data == null) {
            String asset = HSApplication.f() instanceof HSApplication ? ((HSApplication) HSApplication.f()).a() : "config.ya";
            Map<String, ?> root = AssetConfigLoader.load(HSApplication.f().getAssets(), asset);
            data = (Map<String, Object>) ConfigParser.getMap(root, "Data");
            // data is assigned before this loop, so each set call here re-enters data() under the
            // same lock and writes into the loaded map without reloading it.
            for (String key : System.getProperties().stringPropertyNames()) {
                if (key.startsWith("remoteconfig.")) {
                    set(System.getProperty(key), key.substring("remoteconfig.".length()).split("\\."));
                }
            }
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public static synchronized void set(Object value, String... path) {
        Map<String, Object> node = data();
        for (int i = 0; i < path.length - 1; i++) {
            node = (Map<String, Object>) node.computeIfAbsent(path[i], k -> new HashMap<String, Object>());
        }
        node.put(path[path.length - 1], value);
    }

    /** Tells the app that the config was (re)loaded. */
    public static void refresh() {
        data();
        NotificationCenter.post("config_refresh_finished");
    }

    private static Object get(String... path) {
        return path.length == 0 ? null : ConfigParser.get(data(), path);
    }

    public static String getString(String... path) {
        return optString("", path);
    }

    public static String optString(String def, String... path) {
        Object value = get(path);
        return value == null ? def : String.valueOf(value);
    }

    public static String resolveKey(String def, String[] path) {
        return optString(def, path);
    }

    public static boolean getBoolean(String... path) {
        return getBoolean(false, path);
    }

    public static boolean getBoolean(boolean def, String... path) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : value == null ? def : Boolean.parseBoolean(value.toString());
    }

    public static boolean optBoolean(boolean def, String... path) {
        return getBoolean(def, path);
    }

    public static int getInt(String... path) {
        return getInt(0, path);
    }

    public static int getInt(int def, String... path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : value == null ? def : Integer.parseInt(value.toString());
    }

    public static int getInteger(int def, String... path) {
        return getInt(def, path);
    }

    public static int optInt(int def, String... path) {
        return getInt(def, path);
    }

    public static int getValue(int def, String... path) {
        return getInt(def, path);
    }

    public static double getDouble(String... path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : value == null ? 0 : Double.parseDouble(value.toString());
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(String... path) {
        Object value = get(path);
        return value instanceof List ? (List<T>) value : null;
    }
}
