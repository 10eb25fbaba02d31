/*
 * Wraps an app-supplied content view as a native ad: the caller sets the content view and the ad
 * sub-views (image, icon, title, body, action and so on), then calls fillAd. A fill runs through
 * MainThreadHelper and releases any earlier, different ad. It then decides from the vendor config
 * which sub-views take clicks and clears the container. Next it may add a corner badge, registers
 * the views with the ad and adds the ad's output view sized like the content view. The sub-view
 * fields are shared state read by each fill, so they must be set before fillAd for them to become
 * clickable.
 */
package ads.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ads.adapter.AdItem;
import ads.adapter.ShowPolicy;
import ads.stats.AdStats;
import ads.stats.PerformanceTracer;
import ads.util.JsonUtil;
import ads.util.DebugLog;
import ads.util.MainThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.vallara.ads.R;
import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * the container can load native ad
 */
public class NativeAdContainer extends FrameLayout {
    /**
     * Created once by addCornerView and reused; it is re-added after each removeAllViews and kept
     * above the ad view.
     */
    public ImageView cornerView;

    /**
     * When false (after disableCorner), fills add no corner badge, whatever the show policy says.
     */
    public boolean cornerPending = true;
    /**
     * Read only by the debug-time released-ad check in fillAdInternal.
     */
    public boolean cornerAllowed = true;

    public View contentView;
    public AcbNativeAdPrimaryView primaryView;
    public AcbNativeAdIconView iconView;
    public ViewGroup arrowView;
    public View actionView;
    public ViewGroup choiceView;
    public View titleView;
    public View subTitleView;
    public View bodyView;

    /**
     * Rebuilt on every fill from the config's clickableViews choices; sub-views that are null are
     * left out.
     */
    public List<View> clickableViews;

    /**
     * The ad currently shown; a later fill with a different ad object releases this one first.
     */
    public AdItem vendorAd;

    public NativeAdContainer(Context context) {
        super(context);
    }

    public void disableCorner() {
        cornerPending = false;
    }

    /**
     * A view that already has a parent is rejected and the previous content view is kept; null is
     * accepted and makes the next fill report ad_show_failed.
     */
    public void setContentView(View contentView) {
        if (contentView != null && contentView.getParent() != null) {
            DebugLog.debug("one Container can just one content, and content view shouldn't with parent");
            return;
        }
        this.contentView = contentView;
    }

    public void fillAd(final AdItem ad, final String placementName) {
        fillAdInternal(ad, false, placementName);
    }

    /**
     * isBlockAd only suppresses the ad_show_failed report for a missing content view, and is
     * passed on to registerNativeView.
     */
    public void fillAdInternal(final AdItem ad, final boolean isBlockAd, final String placementName) {
        MainThreadHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The trace is ended in the finally block, so the early return and the debug
                // exception both still close it.
                String traceId = PerformanceTracer.startTrace("fillNativeAd");

                try {
                    // Only with debug logging on and cornerAllowed true, filling an ad that is
                    // already released fails fast, with the ad's location throwable as the cause.
                    if (DebugLog.isEnabled() && ad.isReleased() && isCornerAllowed(NativeAdContainer.this)) {
                        throw new RuntimeException(ad.getVendor().getName() + " has released", ad.getLoactionThrowable());
                    }

                    if (contentView == null) {
                        DebugLog.debug("fill ad need content view");
                        if (!isBlockAd) {
                            Map params = AdStats.toPlacementMap(ad.getVendorConfig());
                            params.put("reason", "appContentView is empty");
                            AdStats.reportAdEvent("ad_show_failed", params, 1);
                        }
                        return;
                    }

                    // Detaching first avoids the IllegalStateException Android raises when a view
                    // that already has a parent is added to another parent.
                    if (contentView.getParent() != null && contentView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) contentView.getParent()).removeView(contentView);
                    }

                    // On refill, the old ad is released unless it is the same object, and every
                    // click listener in the content tree is cleared before the new ad registers.
                    if (vendorAd != null) {
                        if (vendorAd != ad) vendorAd.release();
                        clearClickable(contentView);
                    }
                    vendorAd = ad;

                    List<String> adClickableViews = new ArrayList<String>();
                    Map<String, Object> clickableViewsMap = JsonUtil.getMap(vendorAd.getVendorConfig().getConfigJson(), "clickableViews");
                    // There are three cases: a missing or empty clickableViews config uses the
                    // ad's defaults; all=true gives seven targets, including the whole content
                    // view; otherwise each of the six named keys defaults to true unless set
                    // false, and content is never added. Example: {"title": false} yields image,
                    // icon, body, subtitle and callToAction.
                    if (clickableViewsMap == null || clickableViewsMap.size() <= 0) {
                        adClickableViews = vendorAd.getDefaultClickableViews();
                    } else if (JsonUtil.getBoolean(vendorAd.getVendorConfig().getConfigJson(), false, "clickableViews", "all")) {
                        adClickableViews.add("image");
                        adClickableViews.add("icon");
                        adClickableViews.add("title");
                        adClickableViews.add("body");
                        adClickableViews.add("subtitle");
                        adClickableViews.add("callToAction");
                        adClickableViews.add("content");
                    } else {
                        if (JsonUtil.getBoolean(vendorAd.getVendorConfig().getConfigJson(), true, "clickableViews", "image"))
                            adClickableViews.add("image");
                        if (JsonUtil.getBoolean(vendorAd.getVendorConfig().getConfigJson(), true, "clickableViews", "icon"))
                            adClickableViews.add("icon");
                        if (JsonUtil.getBoolean(vendorAd.getVendorConfig().getConfigJson(), true, "clickableViews", "title"))
                            adClickableViews.add("title");
                        if (JsonUtil.getBoolean(vendorAd.getVendorConfig().getConfigJson(), true, "clickableViews", "body"))
                            adClickableViews.add("body");
                        if (JsonUtil.getBoolean(vendorAd.getVendorConfig().getConfigJson(), true, "clickableViews", "subtitle"))
                            adClickableViews.add("subtitle");
                        if (JsonUtil.getBoolean(vendorAd.getVendorConfig().getConfigJson(), true, "clickableViews", "callToAction"))
                            adClickableViews.add("callToAction");
                    }

                    clickableViews = new ArrayList<View>();
                    // Each name maps to its matching field; an unknown name or a null field adds
                    // nothing.
                    for (String adClickableView : adClickableViews) {
                        if ("content".equals(adClickableView) && contentView != null)
                            clickableViews.add(contentView);
                        if ("image".equals(adClickableView) && primaryView != null)
                            clickableViews.add(primaryView);
                        if ("title".equals(adClickableView) && titleView != null)
                            clickableViews.add(titleView);
                        if ("subtitle".equals(adClickableView) && subTitleView != null)
                            clickableViews.add(subTitleView);
                        if ("body".equals(adClickableView) && bodyView != null)
                            clickableViews.add(bodyView);
                        if ("icon".equals(adClickableView) && iconView != null)
                            clickableViews.add(iconView);
                        if ("callToAction".equals(adClickableView) && actionView != null)
                            clickableViews.add(actionView);
                    }

                    // Removes the previous output view and any corner view, which is why the
                    // corner is added back afresh below.
                    removeAllViews();
                    if (cornerPending) {
                        // With no show policy or POLICY mode, the corner shows only if the ad
                        // requires it; ALLSHOW always shows it; any other mode shows none.
                        if (vendorAd.getVendorConfig().getShowPolicy() == null || vendorAd.getVendorConfig().getShowPolicy().getMode() == ShowPolicy.Mode.POLICY) {
                            if (vendorAd.isCornerRequired()) showCorner(NativeAdContainer.this);
                        } else if (vendorAd.getVendorConfig().getShowPolicy().getMode() == ShowPolicy.Mode.ALLSHOW) {
                            showCorner(NativeAdContainer.this);
                        }
                    }

                    vendorAd.registerNativeView(NativeAdContainer.this, clickableViews, isBlockAd, placementName);

                    // The output view takes the content view's width and height, captured before
                    // createAdView; with no layout params, both are WRAP_CONTENT.
                    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                    View outputView = vendorAd.createAdView(NativeAdContainer.this, getContext(), contentView);
                    addView(outputView, layoutParams == null ? LayoutParams.WRAP_CONTENT : layoutParams.width, layoutParams == null ? LayoutParams.WRAP_CONTENT : layoutParams.height);
                    // The corner was added before the output view, so without this it would be
                    // drawn underneath it.
                    if (cornerView != null) {
                        cornerView.bringToFront();
                    }
                } finally {
                    PerformanceTracer.endTrace(traceId);
                }
            }
        });
    }

    /**
     * cornerView must have no parent when this runs, or addView throws; fillAdInternal ensures
     * that by calling removeAllViews first. The cast holds because FrameLayout gives its children
     * FrameLayout.LayoutParams.
     */
    public final void addCornerView() {
        if (cornerView == null) {
            cornerView = new ImageView(getContext());
            cornerView.setImageResource(R.drawable.lib_adcorner_lefttop);
        }
        addView(cornerView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams params = (LayoutParams) cornerView.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        cornerView.setLayoutParams(params);
    }

    public static boolean isCornerPending(NativeAdContainer container) {
        return container.cornerPending;
    }

    public static void showCorner(NativeAdContainer container) {
        container.addCornerView();
    }

    public static boolean isCornerAllowed(NativeAdContainer container) {
        return container.cornerAllowed;
    }

    /**
     * Walks the whole subtree depth first, removing the listener and clickability from the view
     * and every descendant; null is ignored.
     */
    public void clearClickable(View view) {
        if (view == null) return;

        view.setOnClickListener(null);
        view.setClickable(false);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearClickable(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public View getAdActionView() {
        return actionView;
    }

    public ViewGroup getAdArrowView() {
        return arrowView;
    }

    public View getAdBodyView() {
        return bodyView;
    }

    public ViewGroup getAdChoiceView() {
        return choiceView;
    }

    public View getAdCornerView() {
        return cornerView;
    }

    public AcbNativeAdIconView getAdIconView() {
        return iconView;
    }

    public AcbNativeAdPrimaryView getAdPrimaryView() {
        return primaryView;
    }

    public View getAdSubTitleView() {
        return subTitleView;
    }

    public View getAdTitleView() {
        return titleView;
    }

    public View getContentView() {
        return contentView;
    }

    public void setAdActionView(View adActionView) {
        actionView = adActionView;
    }

    public void setAdArrowView(ViewGroup adArrowView) {
        arrowView = adArrowView;
    }

    public void setAdBodyView(TextView adBodyView) {
        bodyView = adBodyView;
    }

    public void setAdChoiceView(ViewGroup adChoiceView) {
        choiceView = adChoiceView;
    }

    public void setAdIconView(AcbNativeAdIconView adIconView) {
        iconView = adIconView;
    }

    public void setAdPrimaryView(AcbNativeAdPrimaryView adPrimaryView) {
        primaryView = adPrimaryView;
    }

    public void setAdSubTitleView(TextView adSubTitleView) {
        subTitleView = adSubTitleView;
    }

    public void setAdTitleView(TextView adTitleView) {
        titleView = adTitleView;
    }
}
