// Stand-in for the outside ad SDK's ad kinds.
package ads.manager.core.ad;

public enum AdType { NATIVE, EXPRESS, INTERSTITIAL, REWARDED_VIDEO, SPLASH }
