// Stand-in for the Alibaba push SDK's Huawei channel, which can't be had (no vendor push here):
// the registration goes to the log.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;
import android.util.Log;

public final class HuaWeiRegister {
    public static void register(Application application) {
        Log.i("HuaWeiRegister", "register " + application.getPackageName());
    }
}
