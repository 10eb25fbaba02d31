// Stand-in for the push framework's device info, which can't be had: the token of the last
// successful registration.
package ext.commons.sdk.push;

public final class PushDeviceInfo {
    public static String deviceToken = "";

    public static String getDeviceToken() {
        return deviceToken;
    }
}
