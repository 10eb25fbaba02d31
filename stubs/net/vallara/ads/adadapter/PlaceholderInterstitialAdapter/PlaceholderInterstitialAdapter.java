// Stand-in for an ad network's interstitial adapter of the outside ad SDK: its plain placeholder on
// the SDK's full-screen ad screen for the configured time; shown, clicked and closed are reported.
package net.vallara.ads.adadapter.PlaceholderInterstitialAdapter;

import android.app.Activity;

import ads.adapter.AdVendorConfig;
import ads.adapter.BaseInterstitialAd;
import net.vallara.ads.PlaceholderAdActivity;

public class PlaceholderInterstitialAdapter extends BaseInterstitialAd implements PlaceholderAdActivity.Show {
    public PlaceholderInterstitialAdapter(AdVendorConfig config) {
        super(config);
    }

    @Override
    public void showView(Activity activity) {
        PlaceholderAdActivity.start(activity, this, this);
    }

    @Override
    public void onShown() {
        finishShow();
    }

    @Override
    public void onClicked() {
        handleClick();
    }

    @Override
    public void onPlayed() {
    }

    @Override
    public void onClosed() {
        notifyClosed();
    }
}
