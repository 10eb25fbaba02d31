package ads.manager.core.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.util.Logger;

/**
 * Calls a method of a content provider; null when the provider is missing or the call fails.
 */
public final class ProviderCalls {
    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras) {
        try {
            return context.getContentResolver().call(uri, method, arg, extras);
        } catch (Exception e) {
            Logger.warn("ProviderCalls", method + " failed: " + e);
            return null;
        }
    }

    public static Bundle query(Context context, Uri uri, String method, String arg, Bundle extras) {
        return call(context, uri, method, arg, extras);
    }
}
