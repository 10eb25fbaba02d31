/*
 * Describes one user property from its JSON definition: field name, content type, display fields,
 * and an options map from value name to key. PrefsEditor looks metas up by field, checks the
 * content type, and, when options exist, accepts only values whose name is an option key.
 */
package app.autopilot.config.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.autopilot.topic.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public final class PropertyMeta {
    /**
     * Keyed by value name and mapped to the option's key; empty when the definition has no
     * select_value.
     */
    public final Map<String, String> options;
    public final String displayName;
    public final String field;
    public final String contentType;
    public final String attributes;
    public final String type;

    public PropertyMeta(Map<String, String> options, String displayName, String field, String contentType, String attributes, String type) {
        this.options = options;
        this.displayName = displayName;
        this.field = field;
        this.contentType = contentType;
        this.attributes = attributes;
        this.type = type;
    }

    public static PropertyMeta fromJson(JsonObject json) {
        final Map<String, String> opts = new HashMap<>();
        final String displayName = JsonUtils.getString(json, "displayName");
        final String field = JsonUtils.getString(json, "field");
        final String contentType = JsonUtils.getString(json, "content_type");
        final String attributes = JsonUtils.getString(json, "attributes");
        final String type = JsonUtils.getString(json, "type");
        final JsonArray values = JsonUtils.getArray(json, "select_value");
        if (values != null) {
            for (final JsonElement element : values) {
                final JsonObject obj = JsonUtils.toObject(element);
                String name = null;
                String key;
                // Number names are parsed as doubles and keyed through Double.toString, so a name
                // given as 3 becomes "3.0", the same form PrefsEditor.putDouble builds with
                // String.valueOf; entries without a numeric name are skipped.
                if ("number".equals(contentType)) {
                    final Double num = JsonUtils.getDouble(obj, "name");
                    if (num == null) {
                        continue;
                    }
                    name = num.toString();
                } else {
                    name = JsonUtils.getString(obj, "name");
                }
                key = JsonUtils.getString(obj, "key");
                // A repeated name keeps the last entry's key.
                opts.put(name, key);
            }
        }
        return new PropertyMeta(opts, displayName, field, contentType, attributes, type);
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getField() {
        return this.field;
    }

    public Map<String, String> getOptions() {
        return options;
    }


    @Override
    public String toString() {
        final JsonObject json = new JsonObject();
        json.addProperty("displayName", displayName);
        json.addProperty("field", this.field);
        json.addProperty("content_type", this.contentType);
        json.addProperty("attributes", this.attributes);
        json.addProperty("type", this.type);
        JsonArray values = new JsonArray();
        // Writes the options back under select_value as name/key pairs in HashMap iteration order,
        // so the source order is not kept.
        for (final Map.Entry<String, String> entry : options.entrySet()) {
            JsonObject obj = new JsonObject();
            obj.addProperty("name", entry.getKey());
            obj.addProperty("key", entry.getValue());
            values.add(obj);
        }
        json.add("select_value", values);
        return json.toString();
    }
}
