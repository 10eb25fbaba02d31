/*
 * Logs one-off startup events when reportAll runs. These cover OS and app version changes detected
 * against values kept in PrefStore preferences, a first-open event, uncaught exceptions and a
 * resolved city. Each check calls into Analytics, so the events share its enablement check and
 * asynchronous storage.
 */
package e.g.analytics.monitor;

import android.os.Build;

import app.tracking.Analytics;

import app.tracking.analytics.util.LocationManager;
import app.tracking.util.PrefStore;
import app.common.info.AppVersion;
import app.common.util.PreferenceManager;

public class StartupEventReporter {
    /**
     * The version checks read the stored values before overwriting them, so calling reportAll
     * again in the same install reports no further upgrade.
     */
    public void reportAll() {
        reportOsUpgrade();
        reportFirstOpen();
        reportAppUpgrade();
        registerCrashHandler();
        reportLocation();
    }

    /**
     * Fires only when a nonzero stored version is below the current SDK_INT; a stored 0 counts as
     * no record. The current version is stored on every run.
     */
    public final void reportOsUpgrade() {
        final int currentOsVersion = Build.VERSION.SDK_INT;
        PreferenceManager pref = PrefStore.getPreferences();
        final int previousOsVersion = pref.getInt("PREF_KEY_PREVIOUS_OS_VERSION", 0);
        if (currentOsVersion > previousOsVersion && previousOsVersion != 0) {
           Analytics.logEventWithArgs("os_upgrade", "os_previous_version", String.valueOf(previousOsVersion));
        }
        pref.putInt("PREF_KEY_PREVIOUS_OS_VERSION", currentOsVersion);
    }

    /**
     * Of the events logged here, only first_open is flagged for immediate reporting, and it
     * carries no arguments.
     */
    public final void reportFirstOpen() {
        if (AppVersion.isFirstOpen()) {
            Analytics.logEventInternalArgs(true, "first_open");
        }
    }

    /**
     * Same rule as the OS check: stored 40 and current 41 logs app_upgrade with "40". A stored 0
     * (nothing saved yet) logs nothing, and a downgrade logs nothing but still stores the lower
     * code.
     */
    public final void reportAppUpgrade() {
        int currentVersionCode = AppVersion.getVersionCode();
        PreferenceManager pref = PrefStore.getPreferences();
        final int previousVersionCode = pref.getInt("PREF_KEY_PREVIOUS_APP_VERSION", 0);

        if (currentVersionCode > previousVersionCode && previousVersionCode != 0) {
           Analytics.logEventWithArgs("app_upgrade", "app_previous_version", String.valueOf(previousVersionCode));
        }
        pref.putInt("PREF_KEY_PREVIOUS_APP_VERSION", currentVersionCode);
    }

    // Logs an event for uncaught exceptions, then hands them to the previous handler.
    public final void registerCrashHandler() {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {

                   Analytics.logEventWithArgs("app_exception");
                } catch (Exception e) {
                }
                // Runs even when logging throws, since the empty catch above absorbs the
                // exception, so crash handling continues down the previous chain.
                defaultHandler.uncaughtException(thread, throwable);
            }
        });
    }

    public final void reportLocation() {
        LocationManager.requestLocation(new LocationManager.LocationListener() {
            @Override
            public void onCityResolved(String city) {
                Analytics.logEventWithArgs("locate_success", "city", city);
            }
        });
    }
}
