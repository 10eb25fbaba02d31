// Stand-in for the outside ad SDK's native-ad request: success, then the finish through
// onLoadFailed (with the error, or null when it loaded).
package ads.manager.core.nativead;

import java.util.List;

import ads.adapter.AdItem;
import ads.error.AdError;
import ads.manager.core.ad.AdRequest;

public class AdLoader extends AdRequest<AdItem> {
    AdLoader(ActivityRegistry manager, String placement) {
        super(manager, placement);
    }

    public void load(int count, Callback callback) {
        load(count, (AdRequestListener<AdItem>) (ads, error) -> {
            if (error == null) {
                callback.onLoadSuccess(this, ads);
            }
            callback.onLoadFailed(this, error);
        });
    }

    public interface Callback {
        void onLoadSuccess(AdLoader loader, List<AdItem> ads);

        void onLoadFailed(AdLoader loader, AdError error);
    }
}
