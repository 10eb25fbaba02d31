// Stand-in for the outside ad SDK's ad kinds in its A/B-test events.
package net.vallara.autopilot;

public final class AutopilotEvent {
    public enum AdType { BannerAds, InterstitialAds }
}
