/*
 * Counts started activities and calls onForeground when the count goes from 0 to 1 and
 * onBackground when it returns to 0. It ignores all other lifecycle events.
 */
package e.g.analytics.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities: the app is in the foreground from the first start to the last stop.
 */
public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    public final Callback callback;
    public int started;

    public ActivityLifecycleObserver(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from 0 to 1 fires; when moving between activities the new one starts
        // before the old one stops, so the count stays above zero.
        if (started++ == 0) {
            callback.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps a stop without a matching start, for an activity started before this
        // observer was registered, from driving the count below zero.
        if (started > 0 && --started == 0) {
            callback.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface Callback {
        void onForeground();

        void onBackground();
    }
}
