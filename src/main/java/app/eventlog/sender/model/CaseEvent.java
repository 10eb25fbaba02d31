/*
 * Builds the JSON body of an event counted for topic cases. Builder stamps the name, type and
 * creation time, then collects optional ids, a value, CaseItem entries and numbered string params;
 * build assembles them into a CaseEvent. The event reuses UserEvent's fields, exposing the objects
 * flag as isSampled and the JSON as getAttributes. create parses stored text through
 * UserEvent.create and rewraps it.
 */
package app.eventlog.sender.model;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.autopilot.topic.JsonUtils;
import app.event.model.UserEvent;

import java.util.List;

/**
 * An event ready to send: name, type, ids, value and the cases it counts for, as JSON.
 */
public final class CaseEvent extends UserEvent {

    public CaseEvent(JsonObject json, long id, long timestamp, boolean objects, String routerId) {
        super(json, id, timestamp, objects, routerId);
    }

    public static CaseEvent create(Context context, String json, long id, long timestamp, boolean objects, String routerId) {
        UserEvent event = UserEvent.create(context, json, id, timestamp, objects, routerId);
        // Rewraps the parsed JSON so that a CaseEvent is returned; the id, time, flag and router
        // id pass through unchanged.
        return new CaseEvent(event.getJson(), id, timestamp, objects, routerId);
    }

    public static Builder newBuilder(Context context, String eventName, int eventType) {
        return new Builder(eventName, eventType);
    }

    public boolean isSampled() {
        return isObjects();
    }

    public JsonObject getAttributes() {
        return getJson();
    }

    public static final class Builder {
        /**
         * These are public, so callers can also add to them directly before build.
         */
        public final JsonObject json = new JsonObject();
        public final JsonArray cases = new JsonArray();
        public final JsonObject params = new JsonObject();
        public boolean objects;

        public Builder(String eventName, int eventType) {
            json.addProperty("event_name", eventName);
            json.addProperty("event_type", eventType);
            // Creation time in epoch milliseconds; build reads it back as the event's timestamp.
            json.addProperty("timestamp", System.currentTimeMillis());
        }

        public Builder setUserId(String userId) {
            JsonUtils.putString(json, "user_id", userId);
            return this;
        }

        public Builder setAppId(String appId) {
            JsonUtils.putString(json, "app_id", appId);
            return this;
        }

        public Builder setAccountId(String accountId) {
            JsonUtils.putString(json, "account_id", accountId);
            return this;
        }

        public Builder setEventValue(Double value) {
            // A null value leaves the key out, so the body has no value field rather than 0.
            if (value != null) {
                json.addProperty("value", value);
            }
            return this;
        }

        public Builder setObjects(boolean objects) {
            this.objects = objects;
            return this;
        }

        public Builder setAdNetwork(String adNetwork) {
            JsonUtils.putString(json, "ad_network", adNetwork);
            return this;
        }

        public Builder setOccasionType(String occasionType) {
            JsonUtils.putString(json, "occasion_type", occasionType);
            return this;
        }

        public Builder addItem(CaseItem item) {
            // Duplicates are kept: adding an equal CaseItem twice sends two entries.
            cases.add(item.toJson());
            return this;
        }

        public Builder addItems(List<CaseItem> items) {
            for (CaseItem item : items) {
                addItem(item);
            }
            return this;
        }

        public Builder setObjectId(String objectId) {
            JsonUtils.putString(json, "object_id", objectId);
            return this;
        }

        public Builder setVersion(int version) {
            json.addProperty("params_version", version);
            return this;
        }

        public Builder setParam(int index, String value) {
            // Params are keyed by the index as text. For example, setParam(2, "x") gives "params":
            // {"2": "x"}, and a repeated index overwrites the earlier value.
            params.addProperty(String.valueOf(index), value);
            return this;
        }

        public CaseEvent build() {
            // cases is always present, as [] when no item was added; params is present only when
            // at least one was set.
            json.add("cases", cases);
            if (params.size() > 0) {
                json.add("params", params);
            }
            // Built events carry id 0 and an empty router id. The timestamp is the time the
            // Builder was created, not the time build ran.
            return new CaseEvent(json, 0, json.get("timestamp").getAsLong(), objects, "");
        }
    }
}
