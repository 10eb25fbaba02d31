// Stand-in for the outside framework's activity reporter, which can't be had: it reports each
// screen the user sees (resumed) and leaves (paused) to the log.
package ext.app.main.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class Reporter implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i("Reporter", "page start " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i("Reporter", "page end " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
