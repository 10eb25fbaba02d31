// Stand-in for the outside ad SDK's attribution-fetch listener.
package sdk.ads.loader.attribution.fetch;

import ads.error.AdError;
import net.vallara.ads.adserver.model.AttributionInfo;

public interface AttributionListener {
    void onSuccess(AttributionInfo info);

    void onError(AdError error);
}
