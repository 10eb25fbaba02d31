/*
 * Builds the upload body on a single JSON object. The shared app, device, user and context fields
 * are written first. Then the stored per-event JSON strings are parsed into an "events" array on
 * that same object.
 */
package app.event;

import com.ihs.app.framework.HSApplication;

import app.event.attach.AppInfoAttacher;
import app.event.attach.ContextInfoAttacher;
import app.event.attach.DeviceInfoAttacher;
import app.event.attach.UserInfoAttacher;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPayload {
    public List<String> events;

    public EventPayload(List<String> events) {
        this.events = events;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        attachCommonInfo(json);

        attachEvents(json);

        return json;
    }

    public final void attachCommonInfo(JSONObject json) {
        new AppInfoAttacher().attach(json);

        new DeviceInfoAttacher().attach(json);

        new UserInfoAttacher().attach(json);

        new ContextInfoAttacher(HSApplication.f()).attach(json);
    }

    public final void attachEvents(JSONObject json) {
        // With no events the payload carries only the shared fields and has no "events" key at
        // all.
        if (events == null || events.isEmpty()) {
            return;
        }

        JSONArray arrayJson = new JSONArray();
        for (String eventJsonStr : events) {
            JSONObject eventJson = null;
            try {
                // A string that does not parse is left out without notice, so the array can be
                // shorter than the list.
                eventJson = new JSONObject(eventJsonStr);
                arrayJson.put(eventJson);
            } catch (JSONException e) {
            }
        }
        try {
            json.put("events", arrayJson);
        } catch (JSONException e) {
        }
    }
}
