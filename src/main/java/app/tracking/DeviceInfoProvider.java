/*
 * Declares the values and the one setter that ProviderHolder forwards to whichever implementation
 * is registered.
 */
package app.tracking;

public interface DeviceInfoProvider {
    float getBonusProgress();

    void setUserProperty(String value);

    String getDeviceId();

    int getLuckyDrawPopupCase();

    String getUserId();

    int getPlayGuideCase();

    String getResolution();

    int getScoreLogicCase();

    boolean isFreeDogEnabled();
}
