// Stand-in for the outside ad SDK's ad manager base (one per ad kind): it makes ads of a placement
// with the vendor adapter its config names (VendorAdapterLoader), keeps preloaded ones per placement,
// and holds preloads back until the SDK has started it. Results come posted on the main looper.
package ads.manager.core.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.adapter.AdVendorConfig;
import ads.adapter.BaseAd;
import ads.adapter.VendorAdapterLoader;
import ads.error.AdError;
import ads.manager.core.adapter.sdk.GoldenEyeSdk;
import ads.util.AdSessionUtil;
import ads.util.MainThreadHelper;

public abstract class AdLoader<T extends BaseAd> {
    private final Class<T> type;
    private final Map<String, List<T>> cache = new HashMap<>();
    private final List<String> waiting = new ArrayList<>();
    private boolean started;

    protected AdLoader(Class<T> type) {
        this.type = type;
    }

    public AdLoader<T> getLoader() {
        return this;
    }

    public synchronized void start() {
        started = true;
        for (String placement : new ArrayList<>(waiting)) {
            preload(1, placement);
        }
        waiting.clear();
    }

    /** Keeps count ads of the placement ready. */
    public synchronized void preload(int count, String placement) {
        if (!started) {
            waiting.add(placement);
            return;
        }
        int missing = count - cached(placement).size();
        if (missing > 0) {
            request(placement, missing, (ads, error) -> {
                synchronized (this) {
                    cached(placement).addAll(ads);
                }
            });
        }
    }

    public void preload(String[] placements) {
        for (String placement : placements) {
            preload(1, placement);
        }
    }

    public synchronized List<T> fetchAds(String placement, int count) {
        List<T> ads = new ArrayList<>();
        List<T> ready = cached(placement);
        while (ads.size() < count && !ready.isEmpty()) {
            T ad = ready.remove(0);
            if (!ad.isReleased()) {
                ads.add(ad);
            }
        }
        return ads;
    }

    private List<T> cached(String placement) {
        return cache.computeIfAbsent(placement, k -> new ArrayList<>());
    }

    public void request(String placement, int count, AdRequest.AdRequestListener<T> listener) {
        MainThreadHelper.getInstance().getHandler().post(() -> {
            List<T> ads = new ArrayList<>();
            AdError error = make(placement, count, ads);
            listener.onResult(ads, error);
        });
    }

    private AdError make(String placement, int count, List<T> ads) {
        if (GoldenEyeSdk.getPlacementManager() == null) {
            return new AdError(AdError.NOT_INITIALIZED, "ad SDK not initialized");
        }
        AdVendorConfig config = GoldenEyeSdk.getPlacementManager().getConfig(placement);
        if (config == null) {
            return new AdError(AdError.NO_CONFIG, "no config for placement " + placement);
        }
        NetworkInfo network = ((ConnectivityManager) AdSessionUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return new AdError(AdError.NO_NETWORK, "no network");
        }
        Class<?> adapter = VendorAdapterLoader.classForVendorType(config.getVendor().getName());
        if (adapter == null || !type.isAssignableFrom(adapter)) {
            return new AdError(AdError.NO_ADAPTER, "no " + type.getSimpleName() + " adapter for " + config.getVendor().getName());
        }
        try {
            for (int i = 0; i < count; i++) {
                ads.add(type.cast(adapter.getConstructor(AdVendorConfig.class).newInstance(config)));
            }
            return null;
        } catch (ReflectiveOperationException e) {
            return new AdError(AdError.NO_ADAPTER, e.toString());
        }
    }
}
