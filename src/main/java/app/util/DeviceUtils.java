/*
 * Reads device identifiers through the HSApplication context and exposes fixed platform facts. The
 * Android ID is cached in a static field after the first non-empty read. getDeviceIdOrAndroidId
 * prefers the telephony device ID and falls back to that cached Android ID.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import java.util.Objects;

public class DeviceUtils {
    public static final boolean isOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    /**
     * Holds the last Android ID read; a null or empty value makes getAndroidId query Settings
     * again.
     */
    public static String cachedAndroidId;

    static {
        boolean isVivo = Build.BRAND.equalsIgnoreCase("vivo");
        boolean isSmartisan = Build.BRAND.equalsIgnoreCase("SMARTISAN");
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        if (TextUtils.isEmpty(cachedAndroidId)) {
            cachedAndroidId = Settings.Secure.getString(
                    HSApplication.f().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return cachedAndroidId;
    }

    /**
     * API 26 and up use getImei, older releases use getDeviceId. A missing telephony service, or a
     * SecurityException from lacking phone-state permission, gives an empty string.
     */
    public static String getImei()
    {
        try {
            TelephonyManager tm = (TelephonyManager) HSApplication.f().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (isOreo) {
                    return tm.getImei();
                }
                return tm.getDeviceId();
            }
        } catch (SecurityException e) {
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceIdOrAndroidId() {
        Context context = HSApplication.f();
        String deviceId = null;
        // The telephony ID is read only when READ_PHONE_STATE is granted, and a null or empty ID
        // falls back to the Android ID.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // requireNonNull throws NullPointerException here when the system returns no telephony
            // service.
            deviceId = ((TelephonyManager) Objects.requireNonNull(context.getSystemService(Context.TELEPHONY_SERVICE))).getDeviceId();
        }
        return deviceId == null || deviceId.length() < 1 ? getAndroidId() : deviceId;
    }

    /**
     * The app is published in mainland China only, where no GDPR consent is asked for.
     */
    public static boolean isGdprConsentGrantedByDefault() {
        return true;
    }
}
