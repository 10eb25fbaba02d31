/*
 * Checks a runtime permission against the application context from HSApplication.
 */
package lib.commons;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.ihs.app.framework.HSApplication;

public class PermissionChecker {

    /**
     * True only for PERMISSION_GRANTED; any other result counts as not granted.
     */
    public static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(HSApplication.f(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
