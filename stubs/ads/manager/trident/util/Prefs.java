// Stand-in for the Trident event SDK's stored settings (the SDK can't be had). With no consent
// decision stored, consent counts as given once the region is known to lie outside the GDPR area.
package ads.manager.trident.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import java.util.Arrays;
import java.util.UUID;

import app.trident.core.RegionResolver;

public class Prefs {
    private static final String GDPR_REGIONS = "AT,BE,BG,HR,CY,CZ,DK,EE,FI,FR,DE,GR,HU,IE,IT,LV,LT,LU,MT,NL,PL,PT,RO,SK,SI,ES,SE,IS,LI,NO,GB";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("trident_prefs", Context.MODE_PRIVATE);
    }

    public static Boolean getGdprStatus(Context context) {
        if (sp(context).contains("gdpr_status")) {
            return sp(context).getBoolean("gdpr_status", false);
        }
        String region = RegionResolver.getInstance().getRegion();
        return TextUtils.isEmpty(region) || Arrays.asList(GDPR_REGIONS.split(",")).contains(region) ? null : Boolean.TRUE;
    }

    public static long getFirstSessionTime(Context context) {
        return sp(context).getLong("first_session_time", 0);
    }

    public static void setFirstSessionTime(Context context, long time) {
        sp(context).edit().putLong("first_session_time", time).apply();
    }

    public static long getLastActiveTime(Context context) {
        return sp(context).getLong("last_active_time", 0);
    }

    public static void setLastActiveTime(Context context, long time) {
        sp(context).edit().putLong("last_active_time", time).apply();
    }

    public static float getTotalUsageTime(Context context) {
        return sp(context).getFloat("total_usage_time", 0);
    }

    public static void setTotalUsageTime(Context context, float time) {
        sp(context).edit().putFloat("total_usage_time", time).apply();
    }

    public static void markSessionSaved(Context context) {
        sp(context).edit().putBoolean("session_saved", true).apply();
    }

    public static void setSessionStartTime(Context context, long time) {
        sp(context).edit().putLong("session_start_time", time).apply();
    }

    /** Milliseconds since the stored session start (0 without one). */
    public static long getSessionDuration(Context context) {
        long start = sp(context).getLong("session_start_time", 0);
        return start == 0 ? 0 : System.currentTimeMillis() - start;
    }

    public static String getAdSegmentId(Context context) {
        return sp(context).getString("ad_segment_id", "");
    }

    public static String getDeviceId(Context context) {
        String id = sp(context).getString("device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            sp(context).edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static String getCustomerUserId(Context context) {
        String[] id = {""};
        HSApplication.a(customerUserId -> id[0] = customerUserId);
        return id[0];
    }

    /** The OAID the ad SDK stored for this process, or "". */
    public static String getOaid(Context context) {
        String oaid = context.getSharedPreferences(HSApplication.getProcessName() + "_oaid", Context.MODE_PRIVATE).getString("oaid", "");
        return "default_oaid".equals(oaid) ? "" : oaid;
    }

    public static int getRequestCountId(Context context) {
        return sp(context).getInt("request_count_id", 0);
    }

    public static void increaseRequestCountId(Context context) {
        sp(context).edit().putInt("request_count_id", getRequestCountId(context) + 1).apply();
    }
}
