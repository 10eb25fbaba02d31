// Stand-in for the Trident event SDK's device info (the SDK can't be had); the collector's address
// comes from the config (libCommons.Trident.BaseUrl).
package ads.manager.trident.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.gson.JsonObject;

import app.remoteconfig.RemoteConfig;

public class DeviceInfo {
    public static void fillDeviceInfo(Context context, JsonObject json) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        json.addProperty("screen_width", metrics.widthPixels);
        json.addProperty("screen_height", metrics.heightPixels);
        json.addProperty("screen_density", metrics.densityDpi);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        json.addProperty("carrier", telephony == null ? "" : telephony.getNetworkOperatorName());
    }

    public static String getBaseUrl() {
        return RemoteConfig.getString("libCommons", "Trident", "BaseUrl");
    }
}
