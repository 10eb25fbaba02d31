/*
 * Checks runtime permissions against the HSApplication context or a given Activity. Only the basic
 * set, phone state and external storage, is checked. Location is kept apart and merged into
 * allPermissions once at class load.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.ihs.app.framework.HSApplication;


public class PermissionUtils {

    public static final String[] basicPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Sized for both lists and filled by the static block below, with the basic permissions first
     * and then the location ones.
     */
    public static String[] allPermissions = new String[basicPermissions.length + locationPermissions.length];

    static {
        System.arraycopy(basicPermissions, 0, allPermissions, 0, basicPermissions.length);
        for (int index = 0; index < locationPermissions.length; index++) {
            int destPosition = basicPermissions.length + index;
            allPermissions[destPosition] = locationPermissions[index];
        }
    }

    /**
     * Location permission is not checked, so true can be returned while fine location is still
     * denied.
     */
    public static boolean hasAllPermissions() {
        for (String permission : basicPermissions) {
            if (ContextCompat.checkSelfPermission(HSApplication.f(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAnyPermissionPermanentlyDenied(Activity activity) {
        for (String permission : basicPermissions) {
            if (isPermissionPermanentlyDenied(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * From API 23 on, a denied permission whose rationale the system would not show counts as
     * permanently denied. That also holds for a permission never requested, so the result is
     * meaningful only after a request has been made.
     */
    public static boolean isPermissionPermanentlyDenied(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return !activity.shouldShowRequestPermissionRationale(permission);
        } else {
            // Before API 23, permissions are granted at install, so none is reported as
            // permanently denied.
            return false;
        }
    }
}
