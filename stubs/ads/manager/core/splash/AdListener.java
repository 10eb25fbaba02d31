// Stand-in for the outside ad SDK's splash-ad listener.
package ads.manager.core.splash;

import ads.adapter.AdInstance;
import ads.error.AdError;

public interface AdListener {
    void onAdShown(AdInstance ad);

    void onAdFailed(AdError error);

    void onAdClicked(AdInstance ad);

    void onAdClosed(AdInstance ad);
}
