// Stand-in for the Trident event SDK's JSON log formatting (the SDK can't be had).
package ads.manager.trident.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

public class JsonUtils {
    /** Pretty-printed JSON text, or the input's text when it is not JSON. */
    public static String format(Object json) {
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(String.valueOf(json)));
        } catch (RuntimeException e) {
            return String.valueOf(json);
        }
    }
}
