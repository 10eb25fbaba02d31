/*
 * Reads connectivity and telephony state into simple values: whether a connection is up, a small
 * code for its kind, a code for the SIM operator, a local IP address, and whether the build is
 * debuggable. Several methods are aliases that return another method's result unchanged.
 */
package news.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ihs.app.framework.HSApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        // Only the active network counts; no active network, or one not yet connected, gives
        // false.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        // Alias of isNetworkAvailable.
        return isNetworkAvailable(context);
    }

    /** Connected through a network of the given ConnectivityManager type (-1: any). */
    public static boolean isConnected(int type) {
        // Takes the application context from HSApplication instead of a passed one, so callers
        // need no Context.
        NetworkInfo info = ((ConnectivityManager) HSApplication.f().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Example: TYPE_WIFI while on mobile data gives false; -1 gives true on either network.
        return info != null && info.isConnected() && (type == -1 || info.getType() == type);
    }

    /** 1 wifi, 2/3/4 mobile 2G/3G/4G, 0 none or unknown. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // Example: LTE gives 4, UMTS falls to the default 3, and EDGE gives 2; any subtype not
        // listed, including newer ones, counts as 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 3;
        }
    }

    public static int getConnectionType(Context context) {
        return getNetworkType(context);
    }

    /** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other. */
    public static int getOperatorType(Context context) {
        // getSimOperator yields the SIM's MCC plus MNC digits; any value not listed below maps to
        // 0.
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }

    public static String getIpAddress(boolean ipv4) {
        try {
            // Returns the first match in interface and address enumeration order, so on a device
            // with several interfaces the pick depends on that order.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // With ipv4 false, the first non-loopback address that is not IPv4 is taken,
                    // which may be a link-local IPv6 one.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == ipv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no address matches or enumeration throws.
        return "";
    }

    public static String getIpv4(boolean ipv4) {
        // Alias of getIpAddress.
        return getIpAddress(ipv4);
    }

    public static boolean isDebugMode(Context context) {
        // The flag comes from the installed package, so it reflects a debuggable build, not an
        // attached debugger.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
