/*
 * Resolves a Context to the Activity behind it and acts through that Activity. findActivity
 * recursively strips framework and support theme wrappers and the tint wrapper.
 * findFragmentManager builds on findActivity to reach the support fragment manager.
 * openAppSettings opens the system details screen for this app's own package.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.TintContextWrapper;
import android.view.ContextThemeWrapper;

public class ActivityUtils {

    /**
     * Unwraps theme and tint wrappers, following each base context until an Activity is found.
     * Returns null for null, for non-wrapper contexts and for any other wrapper type.
     */
    public static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }

        if (context instanceof Activity) {
            return (Activity) context;
        }

        if (context instanceof ContextWrapper) {

            if (context instanceof ContextThemeWrapper) {
                return findActivity(((ContextThemeWrapper) context).getBaseContext());
            } else if (context instanceof android.support.v7.view.ContextThemeWrapper) {
                return findActivity(((android.support.v7.view.ContextThemeWrapper) context).getBaseContext());
            } else if(context instanceof TintContextWrapper) {
                return findActivity(((TintContextWrapper) context).getBaseContext());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The package URI names the caller's own package, and the settings screen reports back through
     * the activity's onActivityResult with requestCode.
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null whenever no AppCompatActivity can be reached, so callers must handle null for
     * plain Activities, Application contexts and unknown wrappers.
     */
    public static FragmentManager findFragmentManager(Context context) {
        Activity activity = findActivity(context);
        // instanceof is false for null, so a null result from findActivity also lands in this
        // branch.
        if (!(activity instanceof AppCompatActivity)) {
            return null;
        } else {
            return ((AppCompatActivity)activity).getSupportFragmentManager();
        }
    }
}
