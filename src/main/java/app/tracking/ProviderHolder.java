/*
 * Static access point to a single DeviceInfoProvider set through setProvider. Every getter
 * forwards to it and falls back to a fixed value while none is set, so callers such as
 * UserEngagementTracker can use it before the host registers a provider.
 */
package app.tracking;

public class ProviderHolder {
    /**
     * Null until setProvider is called; a later call replaces the earlier provider.
     */
    public static DeviceInfoProvider provider;

    public static float getBonusProgress() {
        if ( provider == null) {
            return 0;
        }
        return provider.getBonusProgress();
    }

    public static void setProvider(DeviceInfoProvider provider) {
        ProviderHolder.provider = provider;
    }

    public static void setUserProperty(String id) {
        if ( provider != null ) {
            provider.setUserProperty(id);
        }
    }

    /**
     * Without a provider, every String getter returns the literal "error", the int and float
     * getters return 0, and isFreeDogEnabled returns false.
     */
    public static String getDeviceId() {
        if ( provider == null) {
            return "error";
        }
        return provider.getDeviceId();
    }

    public static int getLuckyDrawPopupCase() {
        if (provider == null) {
            return 0;
        }
        return provider.getLuckyDrawPopupCase();
    }

    public static String getUserId() {
        if ( provider == null) {
            return "error";
        }
        return provider.getUserId();
    }

    public static int getPlayGuideCase() {
        if ( provider == null) {
            return 0;
        }
        return provider.getPlayGuideCase();
    }

    public static String getResolution() {
        if ( provider == null) {
            return "error";
        }
        return provider.getResolution();
    }

    public static int getScoreLogicCase() {
        if (provider == null) {
            return 0;
        }
        return provider.getScoreLogicCase();

    }

    public static boolean isFreeDogEnabled() {
        if (provider == null) {
            return false;
        }
        return provider.isFreeDogEnabled();
    }
}
