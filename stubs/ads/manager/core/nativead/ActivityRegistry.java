// Stand-in for the outside ad SDK's native-ad manager (one class for all its names).
package ads.manager.core.nativead;

import ads.adapter.AdItem;

public class ActivityRegistry extends ads.manager.core.ad.AdLoader<AdItem> {
    private static final ActivityRegistry instance = new ActivityRegistry();

    private ActivityRegistry() {
        super(AdItem.class);
    }

    public static ActivityRegistry getInstance() {
        return instance;
    }

    public AdLoader createLoader(String placement) {
        return new AdLoader(this, placement);
    }
}
