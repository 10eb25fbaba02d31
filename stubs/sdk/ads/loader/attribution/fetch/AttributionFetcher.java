// Stand-in for the outside ad SDK's attribution fetch from its ad server, which can't be had: as
// with the AppsFlyer stand-in the install is organic (no campaign); the answer is posted on the
// main looper.
package sdk.ads.loader.attribution.fetch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.vallara.ads.adserver.model.AttributionInfo;

public class AttributionFetcher {
    private AttributionListener listener;

    public AttributionFetcher(Context context) {
    }

    public void setListener(AttributionListener listener) {
        this.listener = listener;
    }

    public void fetch() {
        AttributionListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onSuccess(new AttributionInfo("organic", "", "")));
        }
    }
}
