package app.util;

import java.util.concurrent.TimeUnit;

import app.common.util.PreferenceManager;

/**
 * Install and start times of the app, kept in the app's preferences.
 */
public class AppTimeStore {
    private static final String KEY_INSTALL_TIME = "pref_app_install_time";
    private static final String KEY_START_TIME = "pref_app_start_time";
    private static final String KEY_LAST_AUTO_SHOW_TIME = "pref_lottery_last_auto_show_time";

    /** Called on every start; the first one also records the install time. */
    public static void markStart() {
        PreferenceManager prefs = PreferenceManager.getDefault();
        long now = System.currentTimeMillis();
        if (!hasInstallTime()) {
            prefs.putLong(KEY_INSTALL_TIME, now);
        }
        prefs.putLong(KEY_START_TIME, now);
    }

    public static boolean hasInstallTime() {
        return PreferenceManager.getDefault().contains(KEY_INSTALL_TIME);
    }

    public static long getInstallTime() {
        return PreferenceManager.getDefault().getLong(KEY_INSTALL_TIME, System.currentTimeMillis());
    }

    /** Installed on this calendar day. */
    public static boolean isNewUser() {
        return DateUtils.isSameDay(getInstallTime(), System.currentTimeMillis());
    }

    /** Calendar days since the install day (0 on that day). */
    public static int getDay() {
        return DateUtils.daysBetween(getInstallTime(), System.currentTimeMillis());
    }

    /** Whole hours since install. */
    public static int getHour() {
        return (int) TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - getInstallTime());
    }

    public static long getLastAutoShowTime() {
        return PreferenceManager.getDefault().getLong(KEY_LAST_AUTO_SHOW_TIME, 0L);
    }

    public static void setLastAutoShowTime(long time) {
        PreferenceManager.getDefault().putLong(KEY_LAST_AUTO_SHOW_TIME, time);
    }
}
