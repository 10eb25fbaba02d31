// Stand-in for the outside ad SDK's rewarded-video request: loaded ads first, then the finish
// (with the error, or null when it loaded).
package ads.manager.core.rewarded;

import java.util.List;

import ads.adapter.AdInstance;
import ads.error.AdError;
import ads.manager.core.ad.AdRequest;

public class AdLoader extends AdRequest<AdInstance> {
    AdLoader(AdManager manager, String placement) {
        super(manager, placement);
    }

    public void load(int count, Listener listener) {
        load(count, (AdRequestListener<AdInstance>) (ads, error) -> {
            if (error == null) {
                listener.onAdsLoaded(this, ads);
            }
            listener.onLoadFinished(this, error);
        });
    }

    public interface Listener {
        void onAdsLoaded(AdLoader loader, List<AdInstance> ads);

        void onLoadFinished(AdLoader loader, AdError error);
    }
}
