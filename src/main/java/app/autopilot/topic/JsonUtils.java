/*
 * Null-tolerant helpers around Gson for parsing, reading and building JSON. parseObject and
 * readJson turn text or a stream into a JsonObject and log failures through Logger; readJsonAsset
 * and readJsonFile open a stream and hand it to readJson. The get* helpers look up a key and pass
 * the element to the matching to* converter, which turns missing or mistyped values into null, or
 * "" for strings, instead of throwing. The put* helpers write only non-null, non-empty values, so
 * absent data leaves no key behind.
 */
package app.autopilot.topic;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import app.util.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class JsonUtils {
    /**
     * sanitize compares these case-insensitively and only against whole strings; for example
     * "Unknown" matches, but "unknown_user" does not.
     */
    public static final List<String> INVALID_VALUES =
            Collections.unmodifiableList(Arrays.asList("null", "others", "unknown", "none"));

    public static JsonObject parseObject(String str) {
        try {
            // Returns null after logging when the text is not valid JSON or its top level is not
            // an object; for example "[1,2]" fails in getAsJsonObject.
            return new JsonParser().parse(str).getAsJsonObject();
        } catch (Exception e) {
            Logger.log("JsonUtils", "ERR:" + e.getMessage());
            return null;
        }
    }

    public static String prettyPrint(String jsonInput) {
        // Pretty printing happens only when debug logging is on; otherwise the input is returned
        // unchanged, and unparseable input is also returned as it is.
        if (!Logger.debugEnabled) {
            return jsonInput;
        }
        final String prettyString;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            JsonElement je = new JsonParser().parse(jsonInput);
            prettyString = gson.toJson(je);
        } catch (Exception e) {
            return jsonInput;
        }
        return prettyString;
    }

    public static Boolean toBoolean(JsonElement element) {
        if (element == null) {
            return null;
        }

        try {
            // Gson reads a string primitive with Boolean.parseBoolean, so "TRUE" gives true and
            // "yes" gives false rather than null; null comes back only when Gson throws, as for
            // JsonNull or an object.
            return element.getAsBoolean();
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
            return null;
        }
    }

    public static Double toDouble(JsonElement element) {
        if (element == null) {
            return null;
        }

        try {
            // A numeric string such as "2.5" converts to 2.5; a non-numeric string throws
            // NumberFormatException and gives null.
            return element.getAsDouble();
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException
                | NumberFormatException e) {
            return null;
        }
    }

    public static Integer toInteger(JsonElement element) {
        if (element == null) {
            return null;
        }

        try {
            // Gson truncates a number, so 1.5 gives 1, while the string "1.5" fails integer
            // parsing and gives null.
            return element.getAsInt();
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException
                | NumberFormatException e) {
            return null;
        }
    }

    public static Long toLong(JsonElement element) {
        if (element == null) {
            return null;
        }

        try {
            // The same fallback rules as toInteger apply, but the value is read as a long.
            return element.getAsLong();
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException
                | NumberFormatException e) {
            return null;
        }
    }

    public static String toStringValue(JsonElement element) {
        // Returns "" rather than null, so callers can test with TextUtils.isEmpty; JsonNull and
        // objects also give "".
        if (element == null) {
            return "";
        }

        try {
            return element.getAsString();
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException
                | IndexOutOfBoundsException e) {
            return "";
        }
    }

    public static String sanitize(String string) {
        // Both null and "" become "", as does any whole-string match against INVALID_VALUES.
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        for (String invalidValue : INVALID_VALUES) {
            if (invalidValue.equalsIgnoreCase(string)) {
                return "";
            }
        }

        return string;
    }

    public static JsonArray toJsonArray(List<String> strings) {
        if (strings == null) {
            return null;
        }

        JsonArray jsonArray = new JsonArray();

        for (String string : strings) {
            // A null string becomes a JsonNull entry, and the list order is kept.
            jsonArray.add(string);
        }

        return jsonArray;
    }

    @SuppressWarnings("WeakerAccess")
    public static JsonObject readJsonAsset(Context context, String assetPath) {
        InputStream is = null;
        // Starts as an empty object, so a blank path or a failed open still yields a non-null
        // result.
        JsonObject object = new JsonObject();
        if (TextUtils.isEmpty(assetPath)) {
            return object;
        }
        try {
            // readJson closes its own reader, and the finally block closes the stream again for
            // the case where opening succeeded but reading never started; errors from close are
            // ignored.
            AssetManager assetManager = context.getAssets();
            is = assetManager.open(assetPath);
            object = readJson(is);
        } catch (Exception e) {
            Logger.log("JsonUtils", "err:" + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return object;
    }

    @SuppressWarnings("WeakerAccess")
    public static JsonObject readJsonFile(String filePath) {
        InputStream is = null;
        // Follows the same contract as readJsonAsset for a file system path: an empty object for a
        // blank path, a missing file or bad JSON.
        JsonObject object = new JsonObject();
        if (TextUtils.isEmpty(filePath)) {
            return object;
        }
        try {
            is = new FileInputStream(filePath);
            object = readJson(is);
        } catch (Exception e) {
            Logger.log("JsonUtils", "err:" + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return object;

    }

    public static JsonObject readJson(InputStream inputStream) {
        JsonReader reader = null;
        JsonObject object = new JsonObject();
        try {
            // StandardCharsets is available only from API 19, so older devices look the charset up
            // by name.
            if (Build.VERSION.SDK_INT >= 19) {
                reader = new JsonReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            } else {
                reader = new JsonReader(new InputStreamReader(inputStream, "UTF8"));
            }
            JsonParser parser = new JsonParser();
            // A top-level array or primitive fails this cast and, like any parse error, leaves the
            // empty object as the result.
            object = (JsonObject) parser.parse(reader);
        } catch (Exception e) {
            Logger.log("JsonUtils", "ERR:" + e.getMessage());
        } finally {
            // Closing the reader also closes the wrapped InputStreamReader and the caller's
            // stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return object;
    }

    //get相关
    public static JsonObject getObject(JsonObject parentObject, String key) {
        // A missing key, or a value that is not an object, gives null.
        if (parentObject == null) {
            return null;
        }

        return toObject(parentObject.get(key));
    }

    public static JsonArray getArray(JsonObject parentObject, String key) {
        if (parentObject == null) {
            return null;
        }

        try {
            // getAsJsonArray returns null for a missing key and throws ClassCastException for a
            // value that is not an array, which is turned into null here.
            return parentObject.getAsJsonArray(key);
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
            return null;
        }
    }

    public static String getString(JsonObject parentObject, String key) {
        // A null parent gives "", the same as a missing key.
        if (parentObject == null) {
            return "";
        }

        return toStringValue(parentObject.get(key));
    }

    public static Boolean getBoolean(JsonObject parentObject, String key) {
        if (parentObject == null) {
            return null;
        }

        return toBoolean(parentObject.get(key));
    }

    public static Integer getInteger(JsonObject parentObject, String key) {
        if (parentObject == null) {
            return null;
        }

        return toInteger(parentObject.get(key));
    }

    public static Long getLong(JsonObject parentObject, String key) {
        if (parentObject == null) {
            return null;
        }

        return toLong(parentObject.get(key));
    }

    public static Double getDouble(JsonObject parentObject, String key) {
        if (parentObject == null) {
            return null;
        }

        return toDouble(parentObject.get(key));
    }

    public static JsonObject toObject(JsonElement element) {
        if (element == null) {
            return null;
        }

        try {
            // JsonNull, primitives and arrays throw IllegalStateException in Gson and come back as
            // null.
            return element.getAsJsonObject();
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
            return null;
        }
    }

    public static String toDisplayString(JsonElement element) {
        if (element == null) {
            // Gives the literal text "null", so logs show a missing element explicitly.
            return "null";
        }

        return prettyPrint(element.toString());
    }

    public static void putString(JsonObject rootJsonObject, String key, String value) {
        // Skips null and "", so any value already stored under the key is left in place rather
        // than blanked.
        if (TextUtils.isEmpty(value)) {
            return;
        }

        rootJsonObject.addProperty(key, value);
    }

    public static void putBoolean(JsonObject rootJsonObject, String key, Boolean value) {
        if (value == null) {
            return;
        }

        rootJsonObject.addProperty(key, value);
    }

    public static void putInteger(JsonObject rootJsonObject, String key, Integer value) {
        if (value == null) {
            return;
        }

        rootJsonObject.addProperty(key, value);
    }

    public static void putLong(JsonObject rootJsonObject, String key, Long value) {
        if (value == null) {
            return;
        }

        rootJsonObject.addProperty(key, value);
    }

    public static void putObject(JsonObject rootJsonObject, String key, JsonObject value) {
        // Empty objects and arrays are skipped as well as null, so no "{}" or "[]" values are
        // written.
        if (value == null || value.size() == 0) {
            return;
        }

        rootJsonObject.add(key, value);
    }

    public static void putArray(JsonObject rootJsonObject, String key, JsonArray jsonArray) {
        if (jsonArray == null || jsonArray.size() == 0) {
            return;
        }

        rootJsonObject.add(key, jsonArray);
    }

    public static boolean isEmpty(JsonObject object) {
        // Returns true for a null object or one with no members.
        return !(object != null && object.size() > 0);
    }
}
