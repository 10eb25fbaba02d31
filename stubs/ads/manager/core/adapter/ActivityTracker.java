// Stand-in for the outside ad SDK's tracker of the activity in front.
package ads.manager.core.adapter;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityTracker {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void onResume(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static void onPause(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    public static Activity getCurrent() {
        return current.get();
    }
}
