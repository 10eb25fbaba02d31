/*
 * Base for the withdraw-application reporters: it holds the activity used to read the package's
 * first install time and the level string that each subclass's reportEvent sends.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.pm.PackageManager;

public abstract class WithdrawStrategy {
    public Activity activity;
    public String level;

    public WithdrawStrategy(Activity activity) {
        this.activity = activity;
    }

    public abstract void reportEvent();

    // Whole hours since the app was first installed, never negative
    public long getHoursSinceInstall() {
        PackageManager pm = activity.getPackageManager();
        try {
            long installTime = pm.getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
            // Truncates to whole hours, so 59 minutes counts as 0; if the package lookup throws, 0
            // is returned as well.
            long duration = (System.currentTimeMillis() - installTime) / 1000L / 3600L;
            return Math.max(duration, 0L);
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public void setLevel(int level) {
        // Stored as decimal text, so 7 becomes "7"; it stays null until this is called.
        this.level = level + "";
    }
}
