// Stand-in for the outside ad SDK's rewarded-video manager (one class for all its names).
package ads.manager.core.rewarded;

import ads.adapter.AdInstance;

public class AdManager extends ads.manager.core.ad.AdLoader<AdInstance> {
    private static final AdManager instance = new AdManager();

    private AdManager() {
        super(AdInstance.class);
    }

    public static AdManager getInstance() {
        return instance;
    }

    public AdLoader createLoader(String placement) {
        return new AdLoader(this, placement);
    }
}
