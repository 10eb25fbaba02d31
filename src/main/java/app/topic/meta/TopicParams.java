/*
 * Holds a topic's parameter layout: a version plus a map from parameter name to a TopicIdType
 * whose getType is the parameter's index. Two JSON forms are read. fromJson takes "ver" and a
 * "param_keys" array of {index, name} objects. fromJsonString takes the "VERSION"/"PARAMS" object
 * that toString writes, so the TOPIC_PARAMS column round-trips through toString and
 * fromJsonString.
 */
package app.topic.meta;

import android.text.TextUtils;

import app.autopilot.topic.JsonUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TopicParams {
    public final int version;
    /**
     * Keyed by each param's getTopicId; when two params share a name, the later one in the list
     * wins.
     */
    public Map<String, TopicIdType> paramsByName;

    public TopicParams(int version, List<TopicIdType> params) {
        this.version = version;
        paramsByName = new HashMap<String, TopicIdType>();
        for (TopicIdType param : params) {
            paramsByName.put(param.getTopicId(), param);
        }
    }

    public static TopicParams fromJson(JsonObject json) {
        if (json == null) {
            return null;
        }
        // A missing "ver" defaults to version 0.
        Integer version = JsonUtils.getInteger(json, "ver");
        if (version == null) {
            version = 0;
        }
        JsonArray jArray = JsonUtils.getArray(json, "param_keys");
        List<TopicIdType> params = new ArrayList<TopicIdType>();
        if (jArray != null) {
            for (JsonElement elem : jArray) {
                JsonObject jObj = JsonUtils.toObject(elem);
                Integer index = JsonUtils.getInteger(jObj, "index");
                String id = JsonUtils.getString(jObj, "name");
                // Entries with no index or an empty name are dropped;
                // [{"index":2,"name":"city"},{"name":"x"}] yields only city mapped to 2.
                if (index != null && !TextUtils.isEmpty(id)) {
                    params.add(new TopicIdType(id, index));
                }
            }
        }
        return new TopicParams(version, params);
    }

    public static TopicParams fromJsonString(String topicParams) {
        if (TextUtils.isEmpty(topicParams)) {
            return null;
        }
        JsonObject json = JsonUtils.parseObject(topicParams);
        Integer version = JsonUtils.getInteger(json, "VERSION");
        if (version == null) {
            version = 0;
        }
        JsonObject pJson = JsonUtils.getObject(json, "PARAMS");
        List<TopicIdType> params = new ArrayList<TopicIdType>();
        if (pJson != null) {
            // Each key whose value reads as an integer becomes a param, and its value is the
            // index.
            for (String key : pJson.keySet()) {
                Integer param = JsonUtils.getInteger(pJson, key);
                if (param != null) {
                    params.add(new TopicIdType(key, param));
                }
            }
        }
        return new TopicParams(version, params);
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns the stored index, for example 2 for "city" above, or -1 for an empty key or a name
     * not in the map.
     */
    public int getParamIndex(String key) {
        if (!TextUtils.isEmpty(key)) {
            TopicIdType param = paramsByName.get(key);
            if (param != null) {
                return param.getType();
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        // Version 3 with city mapped to 2 gives {"VERSION":3,"PARAMS":{"city":2}}; key order
        // follows the HashMap's iteration.
        JsonObject root = new JsonObject();
        root.addProperty("VERSION", getVersion());
        JsonObject params = new JsonObject();
        for (Map.Entry<String, TopicIdType> param : paramsByName.entrySet()) {
            params.addProperty(param.getKey(), param.getValue().getType());
        }
        root.add("PARAMS", params);
        return root.toString();
    }
}
