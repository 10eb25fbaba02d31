// Stand-in for the outside ad SDK's native ad: bound to the views of a NativeAdContainer, it fills
// them and reports shown and clicked to its listener.
package ads.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import ads.layout.NativeAdContainer;

public abstract class AdItem extends BaseAd {
    public Listener listener;

    public AdItem(AdVendorConfig vendorConfig) {
        super(vendorConfig);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract List<String> getDefaultClickableViews();

    public abstract boolean isCornerRequired();

    public abstract void registerNativeView(NativeAdContainer container, List<View> clickableViews, boolean isBlockAd, String placement);

    public abstract View createAdView(NativeAdContainer container, Context context, View content);

    @Override
    public boolean equalsAd(Object o) {
        return this == o;
    }

    @Override
    public void doRelease() {
        listener = null;
    }

    public interface Listener {
        void onAdShow();

        void onAdClick(BaseAd ad);
    }
}
