/*
 * Writes country, locale, screen, time zone and device identifiers onto a JSON object. The values
 * are mostly read from the platform, the application's resources and ProviderHolder.
 */
package app.event.attach;

import android.content.res.Configuration;
import android.os.Build;

import com.ihs.app.framework.HSApplication;

import app.tracking.ProviderHolder;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoAttacher {

    public void attach(JSONObject json) {
        try {
            // A JSONException from any put ends the chain and leaves the remaining fields unset.
            // The language is the display name in the default locale, such as "English", not a
            // code.
            json
                    .put("country", getCountryCode())
                    .put("geo_country", getGeoCountry())
                    .put("device_info_mobile_brand", Build.BRAND)
                    .put("device_info_category", getDeviceCategory())
                    .put("device_info_mobile_model", Build.MODEL)
                    .put("device_info_operating_system_version", String.valueOf(Build.VERSION.SDK_INT))
                    .put("device_info_language", Locale.getDefault().getDisplayLanguage())
                    .put("device_info_timezone_offset_seconds", getTimeZoneOffsetSeconds())
                    .put("network", getNetworkType())
                    .put("resolution", getResolution())
                    .put("device_id", getDeviceId())
            ;
        } catch (JSONException e) {
        }
    }

    public final String getCountryCode() {
        return "CN";
    }

    public final String getGeoCountry() {
        // Comes from the default locale's region, e.g. "US" for en_US, and is empty when the
        // locale has no region.
        return Locale.getDefault().getCountry();
    }

    public final String getDeviceCategory() {
        int screenLayout = HSApplication.f().getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits. Large and xlarge screens count as tablets, while
        // small, normal and undefined sizes count as phones.
        int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return "tablet";
        }
        return "phone";
    }

    public final long getTimeZoneOffsetSeconds() {
        // The raw offset ignores daylight saving: UTC+8 gives 28800000 ms / 1000 = 28800, and
        // UTC-5 gives -18000.
        return TimeZone.getDefault().getRawOffset() / 1000;
    }

    public final String getNetworkType() {
        return ProviderHolder.getUserId();
    }

    public final String getResolution() {
        return ProviderHolder.getResolution();
    }

    public final String getDeviceId() {
        return ProviderHolder.getDeviceId();
    }
}
