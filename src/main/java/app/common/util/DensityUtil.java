/*
 * Converts between dp and pixels with the application's display density and gives a context's
 * screen size; dpToPx and dp only call dp2px.
 */
package app.common.util;

import android.content.Context;

import com.ihs.app.framework.HSApplication;

public class DensityUtil {

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel: at density 2.75, 10dp is 27.5 and gives 28.
        return Math.round(dp * HSApplication.f().getResources().getDisplayMetrics().density);
    }

    public static float getDensity() {
        return HSApplication.f().getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int px2dp(int px) {
        // The int is divided as float, so 25px at density 2 gives 12.5, rounded to 13.
        return Math.round(px / HSApplication.f().getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
