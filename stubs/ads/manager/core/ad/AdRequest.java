// Stand-in for the outside ad SDK's request for ads of one placement; the result comes posted on
// the main looper, and a cancelled request delivers nothing.
package ads.manager.core.ad;

import java.util.List;

import ads.adapter.BaseAd;
import ads.error.AdError;

public class AdRequest<T extends BaseAd> {
    protected final AdLoader<T> manager;
    protected final String placement;
    private boolean cancelled;

    public AdRequest(AdLoader<T> manager, String placement) {
        this.manager = manager;
        this.placement = placement;
    }

    public void load(int count, AdRequestListener<T> listener) {
        cancelled = false;
        manager.request(placement, count, (ads, error) -> {
            if (cancelled) {
                ads.forEach(BaseAd::release);
            } else {
                listener.onResult(ads, error);
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    public interface AdRequestListener<T> {
        void onResult(List<T> ads, AdError error);
    }
}
