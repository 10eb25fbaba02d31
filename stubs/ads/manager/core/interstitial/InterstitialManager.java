// Stand-in for the outside ad SDK's interstitial manager (one class for all its names).
package ads.manager.core.interstitial;

import ads.adapter.BaseInterstitialAd;

public class InterstitialManager extends ads.manager.core.ad.AdLoader<BaseInterstitialAd> {
    private static final InterstitialManager instance = new InterstitialManager();

    private InterstitialManager() {
        super(BaseInterstitialAd.class);
    }

    public static InterstitialManager getInstance() {
        return instance;
    }
}
