// Stand-in for the outside ad SDK's JSON reader: a JSON object as maps and lists.
package ads.util;

import org.json.JSONObject;

import java.util.Map;

import framework.util.AssetConfigLoader;

public final class JsonParser {
    @SuppressWarnings("unchecked")
    public static Map<String, ?> parse(String json) {
        try {
            return (Map<String, ?>) AssetConfigLoader.toJava(new JSONObject(json));
        } catch (Exception e) {
            DebugLog.e("JsonParser", "bad json: " + e);
            return null;
        }
    }
}
