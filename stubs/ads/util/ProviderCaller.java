// Stand-in for the outside ad SDK's content-provider call helper: null when the provider is absent.
package ads.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public final class ProviderCaller {
    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras) {
        try {
            return context.getContentResolver().call(uri, method, arg, extras);
        } catch (Exception e) {
            DebugLog.e("ProviderCaller", method + " failed: " + e);
            return null;
        }
    }

    public static Bundle query(Context context, Uri uri, String method, String arg, Bundle extras) {
        return call(context, uri, method, arg, extras);
    }
}
