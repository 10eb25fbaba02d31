/*
 * Holds a user-property JSON object with a version counter, stored in preferences as
 * {"KEY_VERSION":n,"KEY_USER_PROPERTY":{...}} and also readable from legacy preference keys.
 * withDouble, withString and withBoolean leave the receiver untouched and return either it or a
 * deep copy with the value set and the version raised by one. Equality rests on the version alone,
 * which is how PrefsEditor tells whether a put changed anything.
 */
package app.autopilot.config.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.autopilot.topic.JsonUtils;
import com.google.gson.JsonObject;

public final class CustomProperty {
    public JsonObject properties;
    public int version;

    public CustomProperty(JsonObject properties, int version) {
        this.properties = properties;
        this.version = version;
    }

    public static CustomProperty fromPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_AUTO_PILOT", Context.MODE_PRIVATE);
        int version = prefs.getInt("config.audience_property_version", 0);
        // A missing version reads as 0, and an empty stored string gives an empty properties
        // object.
        String customPropertyStr = prefs.getString("config.audience_property", "");
        JsonObject properties = TextUtils.isEmpty(customPropertyStr) ? null : JsonUtils.parseObject(customPropertyStr);
        if (properties == null || !properties.isJsonObject()) {
            properties = new JsonObject();
        }
        return new CustomProperty(properties, version);
    }

    public static CustomProperty fromJson(String jsonStr) {
        JsonObject json = JsonUtils.parseObject(jsonStr);
        Integer version = JsonUtils.getInteger(json, "KEY_VERSION");
        JsonObject properties = JsonUtils.getObject(json, "KEY_USER_PROPERTY");
        // Missing members fall back to version 0 and an empty object.
        if (version == null) {
            version = 0;
        }
        if (properties == null) {
            properties = new JsonObject();
        }
        return new CustomProperty(properties, version);
    }

    public final CustomProperty copy() {
        // deepCopy keeps edits on the copy from reaching the original's JSON.
        return new CustomProperty(getProperties().deepCopy(), version);
    }

    public CustomProperty withDouble(String name, double value) {
        final Double original = JsonUtils.getDouble(this.properties, name);
        // Unboxed numeric compare: an unchanged value returns this; for NaN the comparison is
        // false, so a copy is always made.
        if (original != null && value == original) {
            return this;
        }
        final CustomProperty copy = this.copy();
        JsonObject properties = copy.properties;
        properties.addProperty(name, value);
        // Example: at version 4 with score absent, withDouble("score", 2.0) returns a copy at
        // version 5 holding score 2.0, while the receiver stays at 4.
        copy.version++;
        return copy;
    }

    public CustomProperty withString(String name, String value) {
        final String original = JsonUtils.getString(this.properties, name);
        if (!original.equals(value)) {
            final CustomProperty copy = this.copy();
            final JsonObject properties = copy.properties;
            properties.addProperty(name, value);
            copy.version++;
            return copy;
        }
        return this;
    }

    public CustomProperty withBoolean(String name, boolean value) {
        final Boolean orig = JsonUtils.getBoolean(this.properties, name);
        if (orig != null && value == orig) {
            return this;
        }
        final CustomProperty copy = this.copy();
        final JsonObject props = copy.properties;
        props.addProperty(name, value);
        copy.version++;
        return copy;
    }

    public JsonObject getProperties() {
        return properties;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CustomProperty)) {
            return false;
        }
        final CustomProperty that = (CustomProperty) obj;
        // Properties are not compared: two objects with the same version are equal even if their
        // JSON differs.
        return this.version == that.version;
    }

    @Override
    public int hashCode() {
        return version;
    }

    @Override
    public String toString() {
        JsonObject json = new JsonObject();
        json.addProperty("KEY_VERSION", version);
        // Keys match those fromJson reads, so toString and fromJson round-trip.
        json.add("KEY_USER_PROPERTY", properties);
        return json.toString();
    }
}
