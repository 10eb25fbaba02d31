// Stand-in for an ad network's native adapter of the outside ad SDK: fills the container's title,
// body and action views from the placement config and reports shown and clicked (posted).
package net.vallara.ads.adadapter.PlaceholderNativeAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import ads.adapter.AdItem;
import ads.adapter.AdVendorConfig;
import ads.layout.NativeAdContainer;
import ads.util.AdShowReporter;
import ads.util.JsonUtil;
import ads.util.MainThreadHelper;

public class PlaceholderNativeAdapter extends AdItem {
    public PlaceholderNativeAdapter(AdVendorConfig config) {
        super(config);
    }

    @Override
    public List<String> getDefaultClickableViews() {
        return Arrays.asList("image", "icon", "title", "body", "subtitle", "callToAction");
    }

    @Override
    public boolean isCornerRequired() {
        return JsonUtil.getBoolean(getVendorConfig().getConfigJson(), false, "corner");
    }

    @Override
    public void registerNativeView(NativeAdContainer container, List<View> clickableViews, boolean isBlockAd, String placement) {
        adChance = placement;
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                clickTime = System.currentTimeMillis();
                MainThreadHelper.getInstance().getHandler().post(() -> {
                    if (listener != null) listener.onAdClick(this);
                });
            });
        }
    }

    @Override
    public View createAdView(NativeAdContainer container, Context context, View content) {
        setText(container.getAdTitleView(), "title");
        setText(container.getAdBodyView(), "body");
        setText(container.getAdActionView(), "action");
        showTime = System.currentTimeMillis();
        AdShowReporter.reportShow(placement, sessionId, adChance, getVendorConfig(), adInfo);
        MainThreadHelper.getInstance().getHandler().post(() -> {
            if (listener != null) listener.onAdShow();
        });
        return content;
    }

    private void setText(View view, String key) {
        if (view instanceof TextView) {
            ((TextView) view).setText(JsonUtil.getString(getVendorConfig().getConfigJson(), "", key));
        }
    }
}
