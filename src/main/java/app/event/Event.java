/*
 * Turns one analytics event into a JSON object and into a ContentValues row for storage. Each
 * constructor sets one input: flat key/value strings, a map, or a single numeric key. toJson
 * writes the name and a fresh id first, then merges whichever inputs are set. HighestGradeAttacher
 * runs last and adds a timestamp and grade, so its keys win over any same-named key.
 * toContentValues calls toJson, so each stored row gets its own new event id.
 */
package app.event;

import android.content.ContentValues;

import app.event.attach.HighestGradeAttacher;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    public String name;

    public String[] params;

    public Map<String, Object> paramMap;

    public String valueKey;

    public long value;

    public Event(String name, String... params) {
        this.name = name;
        this.params = params;
    }

    public Event(String name, Map<String, Object> paramMap) {
        this.name = name;
        this.paramMap = paramMap;
    }

    public Event(String name, String keyOrParams, long value) {
        this.name = name;
        this.valueKey = keyOrParams;
        this.value = value;
    }

    public ContentValues toContentValues(Boolean isReportImmediately) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("eventName", name);
        contentValues.put("event", toJson().toString());
        // isReportImmediately must not be null, because calling toString on a null Boolean throws.
        contentValues.put("isReportImmediately", isReportImmediately.toString());
        return contentValues;
    }

    public final String generateId() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    public final JSONObject toJson() {
        JSONObject eventJSON = new JSONObject();

        try {
            eventJSON.put("event_name", name);
        } catch (JSONException e) {
        }

        try {
            // A new random id is made on every toJson call, so two calls on the same event give
            // different event_id values.
            eventJSON.put("event_id", generateId());
        } catch (JSONException e) {
        }

        if (params != null) {
            // params are consecutive key/value pairs
            for (int i = 0; i < params.length - 1; i += 2) {
                try {
                    eventJSON.put(params[i], params[i + 1]);
                } catch (JSONException e) {
                }
            }
        }

        if (valueKey != null) {
            try {
                eventJSON.put(valueKey, value);
            } catch (JSONException e) {
            }
        }

        if (paramMap != null) {
            // The try wraps the whole loop, so one failing put skips every entry after it. A key
            // already written above is overwritten.
            try {
                for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                    eventJSON.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
            }
        }

        new HighestGradeAttacher().attach(eventJSON);

        return eventJSON;
    }

}
