/*
 * Adds the app's package name and current screen orientation to an event's JSON. Any exception
 * while adding them is caught and dropped, so the event goes on without these fields.
 */
package app.event.attach;

import android.content.Context;

import org.json.JSONObject;

public class ContextInfoAttacher {
    public final Context context;

    public ContextInfoAttacher(Context context) {
        this.context = context;
    }

    public void attach(JSONObject json) {
        try {
            json.put("app_package_name", context.getPackageName())
                    .put("app_orientation", context.getResources().getConfiguration().orientation);
        } catch (Exception e) {
        }
    }
}
