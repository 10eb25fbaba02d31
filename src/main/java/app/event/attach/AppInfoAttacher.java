/*
 * Adds the first-open time and the app version name and code to a JSON object.
 */
package app.event.attach;

import app.common.info.AppVersion;
import app.common.util.PreferenceManager;
import app.tracking.util.PrefStore;
import app.tracking.util.TimeUtils;

import org.json.JSONObject;

public class AppInfoAttacher {

    public void attach(JSONObject json) {
        try {
            // Arguments and puts run in order, and any exception stops the chain, so later fields
            // are missing rather than the whole object.
            json
                    .put("app_user_first_open_timestamp", getFirstOpenTimestamp())
                    .put("app_info_version_name", AppVersion.getName())
                    .put("app_info_version_code", AppVersion.getCode())
            ;
        } catch (Exception e) {
        }
    }

    public final String getFirstOpenTimestamp() {
        String firstOpenTimeKey = "PREF_KEY_FIRST_LAUNCH_TIME";
        PreferenceManager prefs = PrefStore.getInstance();
        long firstLaunchTime = prefs.getLong(firstOpenTimeKey, 0L);
        // Zero means unset: the first call that finds nothing stored records the current time, and
        // later calls reuse it.
        if (firstLaunchTime == 0L) {
            firstLaunchTime = TimeUtils.currentTimeMillis();
            prefs.putLong(firstOpenTimeKey, firstLaunchTime);
        }
        return TimeUtils.formatTime(firstLaunchTime);
    }
}
