/*
 * Implements AdInstance.Listener with empty bodies, so every callback, including the extra
 * onRevenueUpdate, discards its event.
 */
package ad.strategy;

import ads.adapter.AdInstance;
import ads.error.AdError;

/**
 * Listener whose callbacks all do nothing.
 */
public class EmptyAdListener implements AdInstance.Listener {
    @Override public void onAdClosed() { }
    @Override public void onAdShown() { }
    @Override public void onAdFailed(AdError error) { }
    @Override public void onRewarded(int rewardType) { }
    @Override public void onAdClicked() { }
    public void onRevenueUpdate(float cpm) { }
}
