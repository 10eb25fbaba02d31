package app.tracking;

/**
 * Static access to one DeviceInfoProvider. While none is set, getters return fixed fallbacks:
 * "error" for strings, 0 for numbers and false for isEnabled. setUserProperty then does nothing.
 */
public class ProviderHolder {
    public static DeviceInfoProvider provider;

    public static float getScore() {
        if ( provider == null) {
            return 0;
        }
        return provider.getScore();
    }

    public static void setProvider(DeviceInfoProvider provider) {
        ProviderHolder.provider = provider;
    }

    public static void setUserProperty(String id) {
        if ( provider != null ) {
            provider.setUserProperty(id);
        }
    }

    public static String getDeviceId() {
        if ( provider == null) {
            return "error";
        }
        return provider.getDeviceId();
    }

    public static int getEventCount() {
        if (provider == null) {
            return 0;
        }
        return provider.getEventCount();
    }

    public static String getUserId() {
        if ( provider == null) {
            return "error";
        }
        return provider.getUserId();
    }

    public static int getQueueSize() {
        if ( provider == null) {
            return 0;
        }
        return provider.getQueueSize();
    }

    public static String getSessionId() {
        if ( provider == null) {
            return "error";
        }
        return provider.getSessionId();
    }

    public static int getPendingCount() {
        if (provider == null) {
            return 0;
        }
        return provider.getPendingCount();

    }

    public static boolean isEnabled() {
        if (provider == null) {
            return false;
        }
        return provider.isEnabled();
    }
}
