/*
 * Rescales display density so the screen width maps to 360 dp, writing the same values into the
 * application's and the given activity's display metrics.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

public class ScreenScaler {

    /**
     * Captures the application density on the first call only, before any rescaling, so later
     * calls do not overwrite it.
     */
    public static float originalDensity;

    public static void adjustDensity(Activity activity, Application application) {
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        if (originalDensity == 0) {
            originalDensity = displayMetrics.density;
        }

        // A 1080-pixel-wide screen gives density 3.0 and densityDpi 480.
        float targetDensity = displayMetrics.widthPixels / 360.0f;
        int targetDensityDpi = (int)(160 * targetDensity);
        displayMetrics.density = targetDensity;
        // Setting scaledDensity equal to density drops the user's font scale from sp sizes.
        displayMetrics.scaledDensity = targetDensity;
        displayMetrics.densityDpi = targetDensityDpi;

        displayMetrics = activity.getResources().getDisplayMetrics();
        displayMetrics.density = targetDensity;
        displayMetrics.scaledDensity = targetDensity;
        displayMetrics.densityDpi = targetDensityDpi;
    }

}
