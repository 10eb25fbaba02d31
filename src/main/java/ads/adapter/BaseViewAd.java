/*
 * Handles show and click reporting for ads rendered as a View that the caller places itself. show
 * runs on the caller's thread: it records the chance and show time, reports the show and starts a
 * new session id. It then asks the subclass for the View through createView. onShown reports the
 * show callback. handleClick reports a click when the lowercased vendor name ends in "express" or
 * "banner", then posts the callback of the single ViewAdListener to the main thread. The later
 * reports read the chance, session id and show time that show set.
 */
package ads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import ads.stats.AdStats;
import ads.stats.AdEventTracker;
import ads.util.AdSessionUtil;
import ads.util.AdShowReporter;
import ads.util.MainThreadHelper;
import ads.util.DebugLog;
import ads.util.TaskDispatcher;
import app.sdk.ads.common.meta.AdMetaReporter;
import ads.manager.abtest.AdEventCallbacks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.vallara.AcbAdsProvider;
import net.vallara.autopilot.AutopilotEvent;

public abstract class BaseViewAd extends BaseAd {
    public ViewAdListener listener;

    public BaseViewAd(AdVendorConfig placement) {
        super(placement);
    }

    /**
     * Static accessor used by the posted click runnable to re-read the current listener at the
     * moment it runs.
     */
    public static ViewAdListener getListener(BaseViewAd baseViewAd) {
        return baseViewAd.listener;
    }

    public abstract View createView(Context context);

    /**
     * Unlike the interstitial flow, nothing here is gated on the vendor name or moved to the main
     * thread, and any exception reaches the caller.
     */
    public View show(Context context, String chance) {
        showTime = System.currentTimeMillis();
        adChance = chance;

        Map<String, String> attributes = AdStats.toPlacementMap(getVendorConfig());
        attributes.put("ad_chance", chance);

        AdShowReporter.reportShow(placement, sessionId, chance, getVendorConfig(), adInfo);
        AdEventTracker.getInstance().trackEvent("ad_show_success", attributes, getMeta());

        // reset the show time and session that clicks are reported with
        showTime = System.currentTimeMillis();
        // onShown and handleClick read this new id, so their reports carry a different session id
        // than ad_show_success.
        sessionId = AdSessionUtil.newSessionId();
        AcbAdsProvider.i();

        // The View is built only after all reporting, so an exception in a report means no View is
        // returned.
        return createView(context);
    }

    public void setListener(ViewAdListener l) {
        listener = l;
    }

    @Override
    public void doRelease() {
        super.doRelease();
        // A click runnable already posted reads the listener again and skips the callback once
        // this is null.
        listener = null;
    }

    @Override
    public boolean equalsAd(Object o) {
        return this == o;
    }

    /**
     * Final; reports for every vendor name using the stored chance and session, and prints any
     * exception instead of rethrowing it.
     */
    public final void reportShowSuccess() {
        try {
            Map<String, String> attributes = AdStats.toPlacementMap(getVendorConfig());
            attributes.put("ad_chance", adChance);
            AdShowReporter.reportShowCallback(placement, sessionId, adChance, getVendorConfig(), adInfo);
            AdEventTracker.getInstance().trackEvent("ad_show_success_callback", attributes, getMeta());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShown(){
        reportShowSuccess();
    }

    public void handleClick() {
        final String name = getVendor().getName().toLowerCase(Locale.ENGLISH);

        if (!TextUtils.isEmpty(name)) {
            // "FooExpress" becomes "fooexpress" and is reported; a name ending in "interstitial"
            // is not.
            if (name.endsWith("express") || name.endsWith("banner")) {
                DebugLog.log("AutopilotAdClick - " + name);

                HashMap<String, String> attributes = AdStats.toPlacementMap(getVendorConfig());
                attributes.put("ad_chance", adChance);

                clickTime = System.currentTimeMillis();

                // ad_click goes to both AdStats and AdEventTracker with the same attribute map.
                AdStats.reportAdEvent("ad_click", attributes, 1);
                AdEventTracker.getInstance().trackEvent("ad_click", attributes, getAdClickMeta());
                AdShowReporter.reportClick(placement, adChance, sessionId, showTime, getVendorConfig(), adInfo);
                AcbAdsProvider.h();
                AdMetaReporter.report(attributes, getAdMetaInfo(), clickTime);

                TaskDispatcher.execute(new Runnable() {
                    @Override
                    public void run() {
                        AdEventCallbacks.onAdClick(AutopilotEvent.AdType.BannerAds, getVendor().getName());
                    }
                }, "Autopilot");
            }
        }

        // Checked before posting and again inside the runnable, since the listener may be cleared
        // in between; this callback does not depend on the name gate above.
        if (listener != null) {
            MainThreadHelper.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (getListener(BaseViewAd.this) != null) {
                        getListener(BaseViewAd.this).onAdClicked(BaseViewAd.this);
                    }
                }
            });
        }
    }

    public interface ViewAdListener {
        void onAdClicked(BaseViewAd baseViewAd);
    }
}
