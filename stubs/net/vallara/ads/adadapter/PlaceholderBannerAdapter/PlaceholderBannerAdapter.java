// Stand-in for an ad network's banner (view) adapter of the outside ad SDK: a plain placeholder
// view; a tap is the ad's click.
package net.vallara.ads.adadapter.PlaceholderBannerAdapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import ads.adapter.AdVendorConfig;
import ads.adapter.BaseViewAd;

public class PlaceholderBannerAdapter extends BaseViewAd {
    public PlaceholderBannerAdapter(AdVendorConfig config) {
        super(config);
    }

    @Override
    public View createView(Context context) {
        FrameLayout frame = new FrameLayout(context);
        addPlaceholder(frame, v -> handleClick());
        return frame;
    }
}
