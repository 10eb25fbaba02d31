package ad.strategy;

/**
 * 策略名称
 */
public class StrategyNames {
    /**
     * These fixed strings also serve as placement ids. BackFullAdManager and FullScreenAdManager
     * pass them to InterstitialManager, so renaming one changes the placement loaded.
     */
    public static String backFullAdStrategy() {
        return "BackFullAdStrategy";
    }
    public static String bannerNativeStrategy() {
        return "BannerNativeStrategy";
    }
    public static String expressStrategy() {
        return "ExpressStrategy";
    }
    public static String interstitialStrategy() {
        return "InterstitialStrategy";
    }
    public static String nativeStrategy() {
        return "NativeStrategy";
    }
    public static String hongbaoRewardStrategy() {
        return "HongbaoRewardStrategy";
    }
    public static String rewardStrategy() {
        return "RewardStrategy";
    }
    public static String splashStrategy() {
        return "SplashStrategy";
    }
}
