// Stand-in for the outside ad SDK's full-screen ad (rewarded video, splash): shown over a container,
// it reports shown, clicked, rewarded and closed to its callback.
package ads.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import ads.error.AdError;

public abstract class AdInstance extends BaseAd {
    public AdCallback adCallback;

    public AdInstance(AdVendorConfig vendorConfig) {
        super(vendorConfig);
    }

    public void setAdCallback(AdCallback adCallback) {
        this.adCallback = adCallback;
    }

    public void show(Activity activity, String chance) {
        show((ViewGroup) activity.getWindow().getDecorView(), chance);
    }

    public abstract void show(ViewGroup container, String chance);

    @Override
    public boolean equalsAd(Object o) {
        return this == o;
    }

    @Override
    public void doRelease() {
        adCallback = null;
    }

    public interface AdCallback {
        void onAdShown();

        void onAdClosed();

        void onAdShowFailed(AdError adError);

        void onAdClicked();

        void onRewarded(int rewardType);
    }

    /** What the app hears of a rewarded ad. */
    public interface Listener {
        void onAdShown();

        void onAdClosed();

        void onAdFailed(AdError error);

        void onAdClicked();

        void onRewarded(int rewardType);
    }
}
