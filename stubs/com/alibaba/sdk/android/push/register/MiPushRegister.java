// Stand-in for the Alibaba push SDK's Xiaomi channel, which can't be had (no vendor push here):
// the registration goes to the log.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public final class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegister", "register " + appId);
    }
}
