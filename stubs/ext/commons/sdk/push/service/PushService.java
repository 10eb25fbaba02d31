// Stand-in for the push framework's service, which can't be had (no push server here):
// registration always succeeds with this install's device token (made once, kept in the app's
// files), told posted on the main looper as the real service does.
package ext.commons.sdk.push.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

import ext.commons.sdk.push.PushDeviceInfo;

public final class PushService {
    private static final PushService instance = new PushService();
    private Context context;

    public static PushService getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register(CommonCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("push.file", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(() -> {
            PushDeviceInfo.deviceToken = deviceToken;
            callback.onSuccess(deviceToken);
        });
    }
}
