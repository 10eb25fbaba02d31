/*
 * Stamps an event JSON with the current timestamp and the stored highest grade.
 */
package app.event.attach;

import app.tracking.util.PrefStore;
import app.tracking.util.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HighestGradeAttacher {

    public void attach(JSONObject payload) {
        try {
            payload
                    .put("app_event_timestamp", TimeUtils.currentTimestamp())
                    .put("dog_highest_level", getHighestGrade());
        } catch (JSONException e) {
        }
    }

    public final int getHighestGrade() {
        // Reads what setHighestGrade last stored, or 0 if it never ran.
        return PrefStore.getInstance().getInt("PREF_KEY_PIG_HIGHEST_GRADE", 0);
    }

    /**
     * Static, so callers can record the grade without an instance; the next attach picks it up.
     */
    public static void setHighestGrade(int pigHighestGrade) {
        PrefStore.getInstance().putInt("PREF_KEY_PIG_HIGHEST_GRADE", pigHighestGrade);
    }
}
