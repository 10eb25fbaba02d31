package ad.strategy;

import ads.adapter.AdInstance;
import sdk.lib.ads.model.error.AdError;

/**
 * Listener whose shown, error, update, click and revenue callbacks do nothing.
 */
public class EmptyAdListener implements AdInstance.Listener {
    @Override public void onAdClosed() { throw null; }
    @Override public void onAdShown() { }
    @Override public void onAdError(AdError error) { }
    @Override public void onAdUpdate(int diff) { }
    @Override public void onAdClicked() { }
    public void onRevenueUpdate(float cpm) { }
}
