// Stand-in for the outside framework's install-channel info, which can't be had: the channel name
// is the manifest's "InstallChannel" meta-data, "<store>_<media source>_<agency>_<campaign>_<n>";
// without one the install is organic from no store.
package ext.commons.base.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class InstallInfo {

    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("InstallChannel") != null) {
                return info.metaData.getString("InstallChannel");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "none_organic_none_none_0";
    }

    public static String getChannel(Context context) {
        return part(context, 0);
    }

    public static String getOutOfStoreName(Context context) {
        return part(context, 0);
    }

    public static String getMediaSource(Context context) {
        return part(context, 1);
    }

    private static String part(Context context, int index) {
        String[] parts = getChannelName(context).split("_");
        return index < parts.length ? parts[index] : "";
    }
}
