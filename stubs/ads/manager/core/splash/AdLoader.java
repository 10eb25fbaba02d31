// Stand-in for the outside ad SDK's splash ad: loads one ad of the placement and shows it in the
// container, telling the listener (posted on the main looper).
package ads.manager.core.splash;

import android.app.Activity;
import android.view.ViewGroup;

import ads.adapter.AdInstance;
import ads.error.AdError;

public class AdLoader extends ads.manager.core.ad.AdLoader<AdInstance> {
    private static final AdLoader instance = new AdLoader();

    private AdLoader() {
        super(AdInstance.class);
    }

    public static void show(Activity activity, ViewGroup container, String placement, String chance, AdListener listener) {
        instance.request(placement, 1, (ads, error) -> {
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            AdInstance ad = ads.get(0);
            ad.setAdCallback(new AdInstance.AdCallback() {
                public void onAdShown() { listener.onAdShown(ad); }
                public void onAdClosed() { listener.onAdClosed(ad); }
                public void onAdShowFailed(AdError adError) { listener.onAdFailed(adError); }
                public void onAdClicked() { listener.onAdClicked(ad); }
                public void onRewarded(int rewardType) { }
            });
            ad.show(container, chance);
        });
    }
}
