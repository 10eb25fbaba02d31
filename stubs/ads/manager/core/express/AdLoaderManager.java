// Stand-in for the outside ad SDK's express (view) ad manager (one class for all its names).
package ads.manager.core.express;

import ads.adapter.BaseViewAd;

public class AdLoaderManager extends ads.manager.core.ad.AdLoader<BaseViewAd> {
    private static final AdLoaderManager instance = new AdLoaderManager();

    private AdLoaderManager() {
        super(BaseViewAd.class);
    }

    public static AdLoaderManager getInstance() {
        return instance;
    }
}
