// Stand-in for the outside app framework's permission helper, which can't be had: the app's own
// broadcasts carry no permission.
package ads.manager.framework.security;

import android.content.Context;

public final class Permissions {
    public static String getBroadcastPermission(Context context) {
        return null;
    }
}
