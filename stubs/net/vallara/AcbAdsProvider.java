// Stand-in for the outside ad SDK's shared state provider: the customer user id, the latest
// framework value, and show/click counts of this process.
package net.vallara;

import android.content.Context;
import android.net.Uri;

public final class AcbAdsProvider {
    public static String customerUserId;
    public static String value;
    public static int shows;
    public static int clicks;

    public static void b(String uuid) {
        customerUserId = uuid;
    }

    public static void updateValue(String newValue) {
        value = newValue;
    }

    public static void i() {
        shows++;
    }

    public static void h() {
        clicks++;
    }

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".acbads/");
    }
}
