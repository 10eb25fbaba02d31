/*
 * Drives the show, click, close and error flow of a full-screen ad on top of the state kept in
 * BaseAd. showAd runs on the main thread: it records the show time and chance, reports the show,
 * starts a fresh session id, then hands off to the subclass's showView. The subclass then calls
 * finishShow, handleClick, notifyClosed and notifyResult. These forward to the single
 * InterstitialListener and report statistics using the chance, session id and show time saved by
 * the last showAd. Show, show-callback and click reporting run only when the lowercased vendor
 * name ends in "interstitial" or "banner"; listener calls do not depend on that.
 */
package ads.adapter;

import android.app.Activity;
import android.text.TextUtils;

import ads.stats.AdStats;
import ads.stats.AdEventTracker;
import ads.stats.PerformanceTracer;
import ads.error.AdError;
import ads.util.AdSessionUtil;
import ads.util.AdShowReporter;
import ads.util.DebugLog;
import ads.util.MainThreadHelper;
import ads.util.TaskDispatcher;
import app.sdk.ads.common.meta.AdMetaReporter;
import app.sdk.ads.common.tracking.AdClickTracker;
import ads.manager.abtest.AdEventCallbacks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.vallara.AcbAdsProvider;
import net.vallara.autopilot.AutopilotEvent;

public abstract class BaseInterstitialAd extends BaseAd {
    /**
     * Single receiver for the closed, error, shown and clicked callbacks; every notifier checks it
     * for null, and doRelease clears it.
     */
    public InterstitialListener listener;


    public BaseInterstitialAd(AdVendorConfig placement) {
        super(placement);
    }

    /**
     * Reuses whatever chance the last show stored in adChance.
     */
    public void show(Activity activity) {
        show(activity, adChance);
    }

    public void show(Activity activity, String chance) {
        showAd(activity, chance, true);
    }

    /**
     * Returns at once because all work is posted to the main thread, so the show state below is
     * set only when the runnable runs.
     */
    public void showAd(final Activity activity, final String chance, final boolean muted) {
        MainThreadHelper.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String traceId = PerformanceTracer.beginTrace("show_interstitial", "vendor", getVendorConfig().getAdVendor().getName());
                try {
                    setMuted(muted);
                    final String name = getVendor().getName().toLowerCase(Locale.ENGLISH);

                    // Name gate: "FooInterstitial" becomes "foointerstitial" and is reported,
                    // while a vendor whose name ends in neither suffix skips all reporting but is
                    // still shown.
                    if (!TextUtils.isEmpty(name)) {
                        if (name.endsWith("interstitial") || name.endsWith("banner")) {
                            showTime = System.currentTimeMillis();
                            adChance = chance;
                            HashMap<String, String> attributes = new HashMap<>();
                            attributes.put(getVendorConfig().getNetworkName(), "");

                            Map<String, String> attributes2 = AdStats.toPlacementMap(getVendorConfig());
                            attributes2.put("ad_chance", chance);

                            AdShowReporter.reportShow(placement, sessionId, chance, getVendorConfig(), adInfo);
                            AdEventTracker.getInstance().trackEvent("ad_show_success", attributes2, getMeta());

                            // reset the show time and session that clicks are reported with
                            showTime = System.currentTimeMillis();
                            // reportShowSuccess also reads this new id, so the show callback
                            // carries a different session id than ad_show_success did.
                            sessionId = AdSessionUtil.newSessionId();
                            AcbAdsProvider.i();
                        }
                    }

                    // Runs for every vendor name and after the reporting, so showTime and adChance
                    // are already set when the subclass displays the ad.
                    showView(activity);
                } catch (Exception ignored) {

                } finally {
                    PerformanceTracer.endTrace(traceId);
                }
            }
        });

    }

    public void setListener(InterstitialListener l) {
        listener = l;
    }

    /**
     * The listener is told first, then the failed show is logged for every vendor, with no name
     * gate.
     */
    public void notifyResult(AdError error) {
        if (listener != null) {
            listener.onAdError(error);
        }

        AdStats.logAdShowFailed(getVendorConfig());
    }

    public abstract void showView(Activity activity);

    @Override
    public void doRelease() {
        super.doRelease();
        // Runs after the base release so that later notify calls no longer reach the old listener.
        this.setListener(null);

    }

    @Override
    public boolean equalsAd(Object o) {
        // Identity only, so two ads built from the same config are never equal here.
        return this == o;
    }

    /**
     * Returns the chance from the last show, not the placement config.
     */
    public String getPlacement() {
        return adChance;
    }

    /**
     * Final, so every subclass reports the show callback the same way; it uses the adChance and
     * sessionId stored by showAd and prints rather than rethrows any exception.
     */
    public final void reportShowSuccess() {
        try {
            final String name = getVendor().getName().toLowerCase(Locale.ENGLISH);

            if (!TextUtils.isEmpty(name)) {
                if (name.endsWith("interstitial") || name.endsWith("banner")) {
                    HashMap<String, String> attributes = new HashMap<>();
                    attributes.put(getVendorConfig().getNetworkName(), "");

                    Map<String, String> attributes2 = AdStats.toPlacementMap(getVendorConfig());
                    attributes2.put("ad_chance", adChance);
                    AdShowReporter.reportShowCallback(placement, sessionId, adChance, getVendorConfig(), adInfo);
                    AdEventTracker.getInstance().trackEvent("ad_show_success_callback", attributes2, getMeta());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyShown() {
        if (listener != null) {
            listener.onAdShown();
        }
    }

    /**
     * The listener is notified before the name gate, so it hears every click even when nothing is
     * reported.
     */
    public void handleClick() {
        if (listener != null) {
            listener.onAdClicked();
        }

        final String name = getVendor().getName().toLowerCase(Locale.ENGLISH);

        if (!TextUtils.isEmpty(name)) {
            if (name.endsWith("interstitial") || name.endsWith("banner")) {
                DebugLog.log("AutopilotAdClick - " + name);

                Map<String, Object> network = new HashMap<String, Object>();
                network.put(getVendorConfig().getNetworkName(), "");

                // Tracked twice under the same key, once with the network-name map and once with
                // no map.
                AdClickTracker.track("lib_3", network);
                AdClickTracker.track("lib_3", null);


                HashMap<String, String> transactionParams = AdStats.toPlacementMap(getVendorConfig());
                transactionParams.put("ad_chance", adChance);

                // Stored before AdMetaReporter receives it, while reportClick gets the showTime
                // set by showAd, so that report spans from show to click.
                clickTime = System.currentTimeMillis();
                AdEventTracker.getInstance().trackEvent("ad_click", transactionParams, getAdClickMeta());
                AdShowReporter.reportClick(placement, adChance, sessionId, showTime, getVendorConfig(), adInfo);
                AcbAdsProvider.h();
                AdMetaReporter.report(transactionParams, getAdMetaInfo(), clickTime);

                // The click callback runs as a separately dispatched task, so it can finish after
                // handleClick returns.
                TaskDispatcher.execute(new Runnable() {
                    @Override
                    public void run() {
                        AdEventCallbacks.onAdClick(AutopilotEvent.AdType.InterstitialAds, getVendor().getName());
                    }
                }, "Autopilot");
            }
        }
    }

    /**
     * ad_close is reported with a count of 1 on every close, whatever the vendor name.
     */
    public void notifyClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
        AdStats.reportAdEvent("ad_close", AdStats.toPlacementMap(getVendorConfig()), 1);
    }

    /**
     * Order matters: the show callback is reported before the listener hears onAdShown.
     */
    public void finishShow() {
        reportShowSuccess();
        notifyShown();
    }

    public interface InterstitialListener {

        void onAdClosed();

        void onAdError(AdError adError);

        void onAdShown();

        void onAdClicked();
    }
}
