// Stand-in for the WeChat share and sign-in SDK, which can't be had (no WeChat here): WeChat counts
// as installed, sharing goes to the log, and a sign-in is always authorized: the authorization
// code comes back as the "notification_we_chat_login_result" notification (param
// "bundle_login_result_code"), posted on the main looper as the real callback is.
package app.share;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

import framework.bundle.EventParams;
import framework.notification.NotificationCenter;

public final class ShareHelper {
    private static final ShareHelper instance = new ShareHelper();

    public static ShareHelper getInstance() {
        return instance;
    }

    public boolean isWeChatInstalled() {
        return true;
    }

    public void share(String text) {
        Log.i("ShareHelper", "share " + text);
    }

    public void shareText(String text) {
        share(text);
    }

    public void login() {
        EventParams params = new EventParams();
        params.put("bundle_login_result_code", "wx" + UUID.randomUUID().toString().replace("-", ""));
        new Handler(Looper.getMainLooper()).post(() -> NotificationCenter.post("notification_we_chat_login_result", params));
    }
}
