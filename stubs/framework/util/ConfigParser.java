// Stand-in for the outside app framework's config-map walker, which can't be had.
package framework.util;

import java.util.Map;

public final class ConfigParser {

    /** The value at the path, or null when a step is missing. */
    public static Object get(Map<String, ?> map, String... path) {
        Object node = map;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    public static String getValue(Map<String, ?> map, String defValue, String... path) {
        Object value = get(map, path);
        return value == null || value instanceof Map ? defValue : String.valueOf(value);
    }

    /** The value at key, then the further path, as text; "" when missing. */
    public static String getString(Map<String, ?> map, String key, String... path) {
        String[] full = new String[path.length + 1];
        full[0] = key;
        System.arraycopy(path, 0, full, 1, path.length);
        return getValue(map, "", full);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, ?> getMap(Map<String, ?> map, String... path) {
        Object value = get(map, path);
        return value instanceof Map ? (Map<String, ?>) value : null;
    }
}
