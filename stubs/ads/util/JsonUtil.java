// Stand-in for the outside ad SDK's config-map reader (paths into parsed JSON).
package ads.util;

import java.util.List;
import java.util.Map;

import framework.util.ConfigParser;

public final class JsonUtil {
    public static List<?> getList(Map<String, ?> map, String... path) {
        Object value = map == null ? null : ConfigParser.get(map, path);
        return value instanceof List ? (List<?>) value : null;
    }

    public static String getString(Map<String, ?> map, String def, String... path) {
        return map == null ? def : ConfigParser.getValue(map, def, path);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(Map<String, ?> map, String... path) {
        return map == null ? null : (Map<String, Object>) ConfigParser.getMap(map, path);
    }

    public static boolean getBoolean(Map<String, ?> map, boolean def, String... path) {
        Object value = map == null ? null : ConfigParser.get(map, path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /** The field of a JSON text, as text; null when the text or the field is missing. */
    public static String getField(String json, String key) {
        Map<String, ?> map = json == null ? null : JsonParser.parse(json);
        Object value = map == null ? null : map.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
