/*
 * Loads one native banner ad, from the shared cache or through a new loader, puts it in the host
 * FrameLayout and logs chance, show, click and close events to several analytics sinks. loadAd is
 * the entry point: it releases any previous ad, tries loadCachedAd, then either shows the cached
 * ad and preloads another or starts an AdLoader whose success callback calls showAd. showAd
 * records show counts, builds the ad view and starts the repeating pulse. releaseAd and
 * cancelAnimations tear down the loader, the ad, the child views and the pulse loop. adSource
 * should be set before loading because most events report it.
 */
package app.ads.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavik.richman.cn.R;

import app.tracking.Analytics;
import app.stats.AnalyticsLogger;
import app.stats.RevenueReporter;
import app.util.DecimalFormatter;
import ad.strategy.AdShowRecord;
import ad.strategy.StrategyNames;

import ads.adapter.AdItem;
import ads.adapter.BaseAd;
import ads.layout.NativeAdContainer;

import ads.error.AdError;
import ads.manager.core.nativead.ActivityRegistry;
import ads.manager.core.nativead.AdLoader;
import ads.manager.abtest.AnalyticsHub;
import app.attribution.AppsFlyerSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public class BannerAdController {
    public Context context;
    public FrameLayout adContainer;
    /**
     * Placement label attached to the banner events; it stays null until setAdSource is called.
     */
    public String adSource;
    /**
     * The ad being shown or taken from cache; releaseAd releases it and sets it back to null.
     */
    public AdItem currentAd;
    /**
     * Loader for a fetch in progress, kept so releaseAd can cancel it.
     */
    public AdLoader adLoader;
    public ObjectAnimator textScaleYAnimator;
    public ObjectAnimator textScaleXAnimator;
    public ObjectAnimator iconScaleXAnimator;
    public ObjectAnimator iconScaleYAnimator;
    /**
     * Identifies the live pulse set; the end listener and the delayed restart compare against it,
     * so a cancelled or replaced set stops looping.
     */
    private AnimatorSet pulseAnimatorSet;
    /**
     * Pending delayed restart and the view it was posted on, kept so cancelAnimations can remove
     * it from that view's queue.
     */
    private Runnable pulseRestart;
    private View pulseHost;

    public BannerAdController(Context context,FrameLayout adContainer) {
        this.context = context;
        this.adContainer = adContainer;
    }

  /**
   * Takes the first ad of the list returned for the banner strategy, or null when the list is
   * empty.
   */
  public final void loadCachedAd() {
        List<AdItem> adList = ActivityRegistry.getInstance()
            .fetchAds(StrategyNames.bannerNativeStrategy(), 1);
        currentAd = adList.isEmpty() ? null : adList.get(0);
    }

    /**
     * The action text pulses between full and 90% scale twice in 640 ms while the ripple icon
     * grows from 0 to 2.36 times its size in 680 ms, so the whole set ends after 680 ms.
     */
    public void startPulseAnimation(View container) {
        ImageView iconView = container.findViewById(R.id.banner_ad_action_ripple);
        TextView actionText = container.findViewById(R.id.banner_ad_action_text);

        textScaleYAnimator = ObjectAnimator.ofFloat(actionText, "scaleY", 1f, 0.9f, 1f, 0.9f, 1f).setDuration(640);
        textScaleXAnimator = ObjectAnimator.ofFloat(actionText, "scaleX", 1f, 0.9f, 1f, 0.9f, 1f).setDuration(640);
        iconScaleXAnimator = ObjectAnimator.ofFloat(iconView, "scaleX", 0f, 2.36f).setDuration(680);
        iconScaleYAnimator = ObjectAnimator.ofFloat(iconView, "scaleY", 0f, 2.36f).setDuration(680);
        iconView.setVisibility(View.VISIBLE); 
        AnimatorSet animatorSet = new AnimatorSet();
        pulseAnimatorSet = animatorSet;
        animatorSet.playTogether(textScaleYAnimator, textScaleXAnimator, iconScaleXAnimator, iconScaleYAnimator);
        // Replays the pulse after a short pause, over and over
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // cancelAnimations sets pulseAnimatorSet to null before cancelling, and cancel
                // still fires onAnimationEnd, so this check stops a cancelled or superseded set
                // from scheduling another round.
                if (pulseAnimatorSet != animatorSet) {
                    return;
                }
                iconView.setVisibility(View.GONE);
                pulseHost = actionText;
                pulseRestart = () -> {
                    if (pulseAnimatorSet != animatorSet) {
                        return;
                    }
                    iconView.setVisibility(View.VISIBLE);
                    animatorSet.start();
                };
                // One cycle is about 680 ms of motion plus an 880 ms pause; the restart is posted
                // on the text view, which is why pulseHost records that view.
                actionText.postDelayed(pulseRestart, 880);
            }
        });
        animatorSet.start();
    }

    public final void trackClick(BaseAd ad) {
        trackEvent("Click");
        int dailyRecord = AdShowRecord.getDailyShowTimes("banner");
        int totalRecord = AdShowRecord.getTotalShowTimes("banner");
        Map<String, Object> params = new HashMap<>();
        params.put("banner_source", adSource);
        params.put("dailyclick_paragraph", AdShowRecord.getRangeLabel(dailyRecord));
        params.put("lifeclick_paragraph", AdShowRecord.getRangeLabel(totalRecord));
        Analytics.logEvent("BannerAd_Click", params);
    }

  /**
   * Records the show first, then reads the daily and lifetime counters that the show event
   * reports.
   */
  public final void showAd(AdItem ad) {
        AdShowRecord.recordShow("banner");
        AdShowRecord.recordTotalShow("banner");

        int dailyRecord = AdShowRecord.getDailyShowTimes("banner");
        int totalRecord = AdShowRecord.getTotalShowTimes("banner");

        currentAd = ad;
        trackEvent("Show");
        // Each value is divided by 1000.0, formatted with DecimalFormatter.formatDefault and
        // parsed back to a double, so the result depends on that formatter's output; for example
        // 2500 becomes 2.5 before formatting.
        double cpm = Double.valueOf(DecimalFormatter.formatDefault(ad.getCpmInfo() / 1000.0));
        double dismountCpm = Double.valueOf(DecimalFormatter.formatDefault(ad.getEcpm() / 1000.0));
        Map<String, Object> params = new HashMap<>();
        params.put("banner_source",adSource);
        params.put("ecpm",dismountCpm);
        params.put("cpminfo", cpm);
        params.put("times",dailyRecord);
        params.put("life_times",totalRecord);
        params.put("daily_paragraph",AdShowRecord.getRangeLabel(dailyRecord));
        params.put("life_paragraph",AdShowRecord.getRangeLabel(totalRecord));

        Analytics.logEvent("BannerAd_Show",params);
        AnalyticsHub.getInstance().getTracker().track("cpminfo_collection",cpm);
        AnalyticsHub.getInstance().getTracker().track("cpm_collection",dismountCpm);
        AnalyticsHub.getInstance().getTracker().track("cpminfo_collection_banner",cpm);
        AnalyticsHub.getInstance().getTracker().track("cpm_collection_banner",dismountCpm);

        // Only the ecpm-based value goes to the revenue reporter, narrowed to float.
        RevenueReporter.addCpm((float) dismountCpm);

        // Inflated without attaching; it is attached later inside the NativeAdContainer that is
        // added to the host.
        View adView = LayoutInflater.from(context).inflate(R.layout.native_admob_banner_ad, adContainer, false);
        ImageView closeIconView = adView.findViewById(R.id.banner_ad_close_icon);
        closeIconView.setOnClickListener(this::onCloseClick);

        TextView title = adView.findViewById(R.id.banner_ad_title_text);
        TextView desc = adView.findViewById(R.id.banner_ad_desc_text);
        AcbNativeAdIconView icon = adView.findViewById(R.id.banner_ad_icon);
        TextView action = adView.findViewById(R.id.banner_ad_action_text);
        FrameLayout choiceContainer = adView.findViewById(R.id.banner_ad_choice_container);
        startPulseAnimation(adView);
        // This local NativeAdContainer shadows the field, so this.adContainer below is the host
        // FrameLayout.
        NativeAdContainer adContainer = new NativeAdContainer(context);
        adContainer.setContentView(adView);
        adContainer.setAdTitleView(title);
        adContainer.setAdIconView(icon);
        adContainer.setAdBodyView(desc);
        adContainer.setAdActionView(action);
        adContainer.setAdChoiceView(choiceContainer);
        adContainer.disableCorner();
        this.adContainer.addView(adContainer);
        adContainer.fillAd(ad, "");

        // Only clicks are handled here; the show was already counted and logged above.
        ad.setListener(new AdItem.Listener() {
            @Override
            public void onAdShow() {}
            @Override
            public void onAdClick(BaseAd ad) {
                trackClick(ad);
            }
        });
    }

    /**
     * Logs BannerAd_<type> with the placement and TotalAd_<type> tagged banner. Only Chance, Show
     * and Click, in any case, also go to AppsFlyer and the hub tracker; for example "Show" sends
     * af_banner_ad_show and bannerad_show, while "Close" goes only to the first two.
     */
    public final void trackEvent(String type) {
        Map<String,String> map = new HashMap<>();
        map.put("type",adSource);
        AnalyticsLogger.logEventWithParams("BannerAd_" + type, true, map);
        AnalyticsLogger.logEventWithPairs("TotalAd_" + type, false, "type", "banner");

        if ("Chance".equalsIgnoreCase(type) || "Show".equalsIgnoreCase(type) || "Click".equalsIgnoreCase(type)){
            AppsFlyerSdk.trackEvent("af_banner_ad" + "_" + type.toLowerCase(),null);
            AnalyticsHub.getInstance().getTracker().track("bannerad_" + type.toLowerCase());
        }
    }

    /**
     * Each call logs a chance and releases the previous ad and views first, so calling it again
     * replaces the banner instead of stacking a second one.
     */
    public void loadAd() {
        trackEvent("Chance");
        Analytics.logEventWithArgs("BannerAd_Chance", new String[]{"banner_source", adSource});
        releaseAd();
        loadCachedAd();
        if (currentAd == null) {
            adLoader = ActivityRegistry.getInstance()
                .createLoader(StrategyNames.bannerNativeStrategy());
            adLoader.load(1, new AdLoader.Callback() {
                @Override
                public void onLoadSuccess(AdLoader loader, List<AdItem> ads) {
                    // An empty successful result shows nothing and leaves the container as it was.
                    if (ads.isEmpty()) {
                        return;
                    }
                    showAd(ads.get(0));
                }

                // Called when loading finishes; error is null on success
                @Override
                public void onLoadFailed(AdLoader loader, AdError error) {
                    // Preloads on failure so that a later loadAd may find an ad through
                    // loadCachedAd.
                    preloadAd();
                    if (error != null) {
                        String code = String.valueOf(error.getCode());
                        Map<String,String> params  = new HashMap<>();
                        params.put("code",code);
                        params.put("type","banner");
                        // Codes 28 and 29 also log the fail-show events; every non-null error logs
                        // the collection event with its code.
                        if (error.getCode() == 28 || error.getCode() == 29) {
                            AnalyticsLogger.logEventWithParams("BannerAd_FailShow_Message", true, params);
                            AnalyticsLogger.logEventWithParams("TotalAd_FailShow_Message", true, params);
                        }
                        AnalyticsLogger.logEventWithParams("AdErrorCode_Message_Collection", true, params);
                        Analytics.logEventWithArgs("AdErrorCode_Message_Collection", new String[]{"adtype","banner","error_code",code});
                    } else {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Cached path: shows the ad at once, makes the host visible and preloads a replacement
            // for the next call.
            showAd(currentAd);
            adContainer.setVisibility(View.VISIBLE);
            preloadAd();
        }
    }

    /**
     * Hides the host, releases the ad, which also stops the pulse loop, then logs the close. In
     * the refreshing subclass, releaseAd also drops the scheduled refresh.
     */
    public final void onCloseClick(View view) {
        textScaleYAnimator.cancel();
        textScaleXAnimator.cancel();
        iconScaleXAnimator.cancel();
        iconScaleYAnimator.cancel();
        adContainer.setVisibility(View.GONE);
        releaseAd();
        trackEvent("Close");
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    /**
     * Asks the same registry that loadCachedAd reads from to preload one banner-strategy ad.
     */
    public void preloadAd() {
        ActivityRegistry.getInstance()
            .preload(1, StrategyNames.bannerNativeStrategy());
    }

    /**
     * Cancels any pending loader, releases the current ad, clears the host's children and stops
     * the animations. Each step checks for null, so repeated calls, or calls before any load, do
     * nothing extra.
     */
    public void releaseAd() {
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
        if (currentAd != null) {
            currentAd.release();
            currentAd = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        cancelAnimations();
    }

    public void cancelAnimations() {
        if (pulseHost != null) {
            // The queued restart is removed first, so no new round starts after this.
            pulseHost.removeCallbacks(pulseRestart);
            pulseHost = null;
            pulseRestart = null;
        }
        if (pulseAnimatorSet != null) {
            AnimatorSet set = pulseAnimatorSet;
            // The field is cleared before cancel because cancel fires onAnimationEnd, whose
            // identity check then sees a mismatch and does not reschedule.
            pulseAnimatorSet = null;
            set.cancel();
        }
        if (textScaleXAnimator != null) {
            textScaleXAnimator.cancel();
        }
        if (textScaleYAnimator != null) {
            textScaleYAnimator.cancel();
        }
        if (iconScaleXAnimator != null) {
            iconScaleXAnimator.cancel();
        }
        if (iconScaleYAnimator != null) {
            iconScaleYAnimator.cancel();
        }
    }
}
