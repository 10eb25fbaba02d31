/*
 * Logs a day-one retention event at most once, using the stored install time and a preference flag
 * that records that the event was sent.
 */
package app.util;

import app.common.util.PreferenceManager;
import app.trident.core.EventReporter;
import app.stats.AnalyticsLogger;

import java.util.concurrent.TimeUnit;

public class RetentionTracker {

    public static void trackRetentionDay1() {
        String KEY_TRACKED = "pref_pig_farm_retention_day1";

        PreferenceManager prefs = PreferenceManager.getDefault();
        if (prefs.getBoolean(KEY_TRACKED, false)) {
            return;
        }

        if (!AppTimeStore.hasInstallTime()) {
            return;
        }

        long installTime = AppTimeStore.getInstallTime();
        long day = (long) TimeUnit.DAYS.toMillis(1);

        // Fires once when now lies within the day that follows the install day
        long delta = day - (installTime % day);
        long now = System.currentTimeMillis();
        if (now - installTime > delta && now - installTime < delta + day) {
            // The flag is set only inside the window, so a launch that misses that day never logs,
            // since later checks fall outside it.
            prefs.putBoolean(KEY_TRACKED, true);
            AnalyticsLogger.logEventWithFlag("Beltavik_Retention_Day1", true);
            EventReporter.logEvent("beltavik_retention_day1");
        }
    }

}
