/*
 * Carries one event's Gson JSON together with its row id, timestamp, objects flag and router id.
 * create parses stored text and falls back to an empty object when JsonUtils.parseObject returns
 * null.
 */
package app.event.model;

import android.content.Context;

import com.google.gson.JsonObject;

import app.autopilot.topic.JsonUtils;

/**
 * A logged event as kept and sent: its JSON, row id and time, and whether it is an objects event.
 */
public class UserEvent {
    /**
     * A mutable Gson tree. EventSender deep-copies it before adding global params, so the held
     * event itself is left unchanged.
     */
    public final JsonObject json;
    public final long id;
    public final long timestamp;
    public final boolean objects;
    public final String routerId;

    public UserEvent(JsonObject json, long id, long timestamp, boolean objects, String routerId) {
        this.json = json;
        this.id = id;
        this.timestamp = timestamp;
        this.objects = objects;
        this.routerId = routerId;
    }

    public static UserEvent create(Context context, String json, long id, long timestamp, boolean objects, String routerId) {
        JsonObject object = JsonUtils.parseObject(json);
        // When parsing gives null, the event still gets an empty object, so json is never null for
        // events made here.
        return new UserEvent(object == null ? new JsonObject() : object, id, timestamp, objects, routerId);
    }

    public JsonObject getJson() {
        return json;
    }

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isObjects() {
        return objects;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
