// Stand-in for an ad network's splash adapter of the outside ad SDK: the placeholder of the
// rewarded-video adapter, without a reward.
package net.vallara.ads.adadapter.PlaceholderSplashAd;

import ads.adapter.AdVendorConfig;
import net.vallara.ads.adadapter.PlaceholderRewardedVideoAdapter.PlaceholderRewardedVideoAdapter;

public class PlaceholderSplashAd extends PlaceholderRewardedVideoAdapter {
    public PlaceholderSplashAd(AdVendorConfig config) {
        super(config);
    }
}
