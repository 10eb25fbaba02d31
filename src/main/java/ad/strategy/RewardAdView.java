/*
 * Shows a rewarded ad for a trigger type and covers a container with a loading overlay until the
 * ad is on screen. show() reports the chance, drops any previous loader and ad, adds the overlay,
 * then either binds a cached ad or starts a load. bindAd attaches the shared callback and shows
 * the ad. The overlay is removed at once on load failure, or 1000 ms after a bind or successful
 * load; a generation counter keeps a stale timer from removing a newer overlay. Ad events go to an
 * optional listener, and the nested reporter sends them to several analytics sinks and keeps
 * counters in preferences.
 */
package ad.strategy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.http.api.bean.ReportAdShowBonusDogBean;

import app.api.ApiService;
import app.api.model.Callback;
import app.stats.AnalyticsLogger;
import app.stats.RevenueReporter;
import app.stats.ShowFrequencyRules;
import app.util.DecimalFormatter;
import app.util.PigFarmState;

import app.tracking.Analytics;
import app.common.util.PreferenceManager;
import app.autopilot.topic.ThreadUtils;
import app.util.Logger;
import app.attribution.AppsFlyerSdk;

import ads.adapter.AdInstance;
import ads.error.AdError;
import ads.manager.core.rewarded.AdLoader;
import ads.manager.core.rewarded.AdManager;
import ads.manager.abtest.AnalyticsHub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RewardAdView {

    private Activity activity;
    /**
     * Trigger type. 1004 and 1005 select the red-packet placement and the red-packet event key;
     * getSourceType turns any type into a report name.
     */
    private int adType;
    /**
     * Set once in the constructor and used for the cache lookup, the loader, the preload after
     * close and the close report.
     */
    private String placementId;

    /**
     * Loader from the latest loadAd call; release() cancels it so an older request can't finish
     * after a new show() starts.
     */
    private AdLoader adRequest;
    private AdInstance rewardAd;

    /**
     * Set true by onRewarded and cleared by onAdShown and onAdShowFailed. It is read at close to
     * report "reward" or "fail" and is exposed by isRewarded().
     */
    private boolean rewarded = false;

    /**
     * Inflated once by addAdView and reused for every later show.
     */
    private View adView;
    private ViewGroup container;

    private EmptyAdListener listener;

    /**
     * One callback instance is attached to every ad that bindAd binds, so all ads share the
     * listener, the rewarded flag and the cpm fields.
     */
    private AdInstance.AdCallback adCallback = new AdInstance.AdCallback() {
        @Override
        public void onAdShown() {
            if (listener != null) {
                listener.onAdShown();
            }

            // Cleared on each show so that a close reports "reward" only if onRewarded came after
            // this show.
            rewarded = false;

            // Reports the cpmInfo and ecpm fields that bindAd stored for the current ad.
            RewardAdReporter.reportShow(adType, cpmInfo, ecpm);

            RevenueReporter.addCpm((float) ecpm);
        }

        @Override
        public void onAdClosed() {
            if (listener != null) {
                listener.onAdClosed();
            }

            // Preloads one ad for the same placement so the next show() can take it from fetchAds
            // without loading.
            AdManager.getInstance().preload(1, placementId);
            // If an ad is shown and then closed with no onRewarded call, rewarded is still false
            // and the close is reported as "fail".
            RewardAdReporter.reportClose(rewarded, placementId);
        }

        @Override
        public void onAdShowFailed(AdError adError) {
            if (listener != null) {
                listener.onAdFailed(adError);
            }

            rewarded = false;
        }

        @Override
        public void onAdClicked() {
            if (listener != null) {
                listener.onAdClicked();
            }

            RewardAdReporter.reportClick(adType);
        }

        @Override
        public void onRewarded(int rewardType) {
            if (listener != null) {
                listener.onRewarded(rewardType);
            }

            rewarded = true;

            RewardAdReporter.reportReward(adType);

            // Reports the reward to the server; a successful reply updates the listener with
            // progress.
            reportBonusDogProgress();
        }

        private void reportBonusDogProgress() {
            ApiService.getInstance().reportAdShowBonusDog(1, new Callback<ReportAdShowBonusDogBean>() {
                @Override
                public void onSuccess(ReportAdShowBonusDogBean reportAdShowBonusDogBean) {
                    // A nonzero code is routed to onFailure, which does nothing, so the listener
                    // hears nothing in that case.
                    if (reportAdShowBonusDogBean.getCode() != 0) {
                        onFailure(reportAdShowBonusDogBean.getMessage());
                        return;
                    }
                    if (listener != null) {
                        // Progress is read only when the code is 0 and a listener is set.
                        float progress = reportAdShowBonusDogBean.getData().getBonus_dog_progress();
                        listener.onRevenueUpdate(progress);
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }
    };



    public RewardAdView(Activity activity, int adType) {
        // The window's decor view serves as the container, so the overlay covers the whole window.
        this(activity, (ViewGroup) activity.getWindow().getDecorView(), adType);
    }

    public RewardAdView(Activity activity, ViewGroup container, int adType) {
        this.activity = activity;
        this.container = container;
        this.adType = adType;

        // Types 1004 and 1005 use the red-packet strategy; every other type uses the default
        // reward strategy.
        if (adType == 1004 ||
                adType == 1005) {
            this.placementId = StrategyNames.hongbaoRewardStrategy();
        } else {
            this.placementId = StrategyNames.rewardStrategy();
        }
    }

    public void setListener(EmptyAdListener rewardADListener) {
        this.listener = rewardADListener;
    }

    /**
     * Removes the overlay from the container it was added to. Calling it when the view is not
     * attached is harmless for a ViewGroup.
     */
    private void removeAdView() {
        if (adView == null) return;
        container.removeView(adView);
    }

    /**
     * Incremented by each addAdView. A pending removal runs only if the value is unchanged since
     * it was scheduled.
     */
    private int viewGeneration;

    private void scheduleRemoveView() {
        // Runs removeAdView after 1000 ms. That method does nothing if no view was inflated.
        // The removal is skipped if the overlay was added again in the meantime.
        final int generation = viewGeneration;
        ThreadUtils.postDelayed(() -> {
            // Example: show() adds the overlay (generation 1) and schedules a removal; a second
            // show() within 1000 ms raises it to 2, so the first timer sees 1 != 2 and leaves the
            // new overlay alone.
            if (generation == viewGeneration) {
                removeAdView();
            }
        }, 1000L);
    }

    public boolean isRewarded() {
        return rewarded;
    }

    /**
     * A null instance is ignored. On the cached path the overlay is still removed by the timer
     * that show() schedules.
     */
    private void bindAd(AdInstance instance) {
        if (instance == null) return;

        this.rewardAd = instance;
        // The callback is attached before show() so that no event from the ad is missed.
        this.rewardAd.setAdCallback(adCallback);
        this.rewardAd.show(activity, "");

        // Both values are divided by 1000, then passed through DecimalFormatter.formatDefault and
        // parsed back, so a raw 2500 becomes 2.5 before formatting.
        cpmInfo = rewardAd.getCpmInfo() / 1000.0;
        cpmInfo = Double.valueOf(DecimalFormatter.formatDefault(cpmInfo));

        ecpm = rewardAd.getEcpm() / 1000.0;
        ecpm = Double.valueOf(DecimalFormatter.formatDefault(ecpm));

        // Runs once for each bound ad, whether the ad came from the cache or from a load.
        PigFarmState.getInstance().requestDailyTask(14);
    }

    /**
     * Creates a new loader on each call, replacing adRequest, and asks for one ad.
     */
    public void loadAd() {
        adRequest = AdManager.getInstance().createLoader(placementId);
        adRequest.load(1, new AdLoader.Listener() {
            @Override
            public void onAdsLoaded(AdLoader adRequest, List<AdInstance> instances) {
                // An empty result is logged and nothing is bound, so no ad is shown for this
                // request.
                if (instances.isEmpty()) {
                    Logger.log("Load reward ad successfully, But the list is empty!!!");
                    return;
                }

                bindAd(instances.get(0));
            }

            @Override
            public void onLoadFinished(AdLoader adRequest, AdError adError) {
                // On error the overlay goes at once and the listener gets onAdFailed. On success
                // the overlay is removed after the 1000 ms delay.
                if (adError != null) {
                    RewardAdReporter.reportFailShow(adError.getCode());

                    removeAdView();

                    if (listener != null) {
                        listener.onAdFailed(adError);
                    }
                } else {
                    scheduleRemoveView();
                }
            }
        });
    }

    /**
     * Cancels a pending load and releases the bound ad. The fields are nulled, so a second call
     * does nothing.
     */
    public void release() {
        if (adRequest != null) {
            adRequest.cancel();
            adRequest = null;
        }
        if (rewardAd != null) {
            rewardAd.release();
            rewardAd = null;
        }
    }

    /**
     * Per-thousand values rounded in bindAd; onAdShown reports them and adds ecpm to revenue.
     */
    double cpmInfo;
    double ecpm;

    public void show() {
        // Reported before anything else, so every show request is counted, including those that
        // later fail.
        RewardAdReporter.reportChance(adType);

        // Dropping the previous loader and ad first keeps one ad per instance and stops an old
        // load from binding over the new one.
        release();
        addAdView();

        // A cached ad is preferred. With none (null or empty), loadAd runs and onLoadFinished
        // decides when the overlay goes; otherwise the removal timer starts right after binding.
        List<AdInstance> instances = AdManager.getInstance().fetchAds(placementId, 1);
        if (instances == null || instances.isEmpty()) {
            loadAd();
        } else {
            AdInstance instance = instances.get(0);
            this.bindAd(instance);

            scheduleRemoveView();
        }
    }

    /**
     * Detaching the reused view from any current parent first is required, since Android throws
     * IllegalStateException when a view that already has a parent is added again.
     */
    private void addAdView() {
        if (adView == null) {
            adView = LayoutInflater.from(activity).inflate(R.layout.layout_dog_loading_view, container, false);
        }

        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeView(adView);
        }

        container.addView(adView);
        // Raising the generation here voids every removal timer scheduled before this add.
        viewGeneration++;
    }

    /**
     * Static helpers that build analytics events for each ad stage. The show helper also updates
     * the persistent show counter and the last-show time in preferences.
     */
    private static class RewardAdReporter {

        /**
         * A stored 0 means no show has been recorded yet.
         */
        private static long getLastShowTime() {
            return PreferenceManager.getInstance().getLong("pref_key_last_reward_ad_show_time", 0L);
        }

        private static void saveLastShowTime(long currentTime) {
            PreferenceManager.getInstance().putLong("pref_key_last_reward_ad_show_time", currentTime);
        }

        /**
         * Logs the minutes since the previous show, truncated. Example: 150000 ms apart gives 2
         * minutes, sent as "2" and as 120 seconds. The first show sends 0.
         */
        private static void reportShowInterval() {
            // last show time
            long lastShowTime = getLastShowTime();

            // current time
            long currentTime = System.currentTimeMillis();

            // default is 0 interval
            long interval = 0;

            // 第一次显示的时候不记录展示间隔（默认0）
            if (lastShowTime != 0) {
                // toMinutes drops any partial minute.
                long offset = currentTime - lastShowTime;
                // calc the interval
                interval = TimeUnit.MILLISECONDS.toMinutes(offset);
            }

            // 广告展示时间间隔
            AnalyticsLogger.logEventWithPairs("RewardAlert_Show_Time", true, "time", String.valueOf(interval));
            // Seconds are rebuilt from whole minutes, so a 150 s gap is logged as 120.
            Analytics.logValueEvent("RewardAlert_Show_Time", "remain_time", TimeUnit.MINUTES.toSeconds(interval));

            // update the last show time
            saveLastShowTime(currentTime);
        }

        // Maps an ad trigger type to the source name used in reports.
        private static String getSourceType(int type) {
            // Any type not listed here, such as 1 or 3, maps to "other".
            switch (type) {
                case 2: return "treasurehunt";

                case 12: return "suspendedbox";

                case 26: return "treasurprise";

                case 4: return "boost";

                case 11: return "occupyprop";

                case 1000: return "freeupgrade";

                case 1001: return "freereceive";

                case 1002: return "cashcenterreward";

                case 1003: return "cashcenterchance";

                case 100: return "dailytask";

                case 7: return "upgrade";

                case 1006: return "unlock";

                case 1007: return "pretreasure";

                case 200: return "gametask";

                case 16: return "dailysign";

                case 13: return "offline";

                case 1004: return "packetrain";

                case 1005: return "redpacket_activity";

                case 29: return "newsaward";

                default: return "other";
            }
        }

        private static void reportShow(int adType, double cpmInfo, double eCpm) {
            reportShowEvents(adType, cpmInfo, eCpm);
        }

        private static void reportShowEvents(int adType, double cpmInfo, double eCpm) {
            // Counts are recorded before they are read below, so the daily and total values
            // include this show.
            AdShowRecord.recordShow("reward");
            AdShowRecord.recordTotalShow("reward");

            // Types 1004 and 1005 are also counted under the red-packet key; all others are
            // counted under the normal key.
            String sourceEventKey = (adType == 1004 || adType == 1005) ? "red_packed_reward" : "normal_reward";
            AdShowRecord.recordShow(sourceEventKey);
            AdShowRecord.recordTotalShow(sourceEventKey);

            // Daily and lifetime show counts feed both the raw values and the range labels in the
            // event below.
            int dayTimes = AdShowRecord.getDailyShowTimes("reward");
            int totalTimes = AdShowRecord.getTotalShowTimes("reward");

            String eventOriginType = getSourceType(adType);

            Map<String, String> properties = new HashMap<>();
            properties.put("type", eventOriginType);
            AnalyticsLogger.logEventWithParams("RewardAd_Show", true, properties);
            AnalyticsLogger.logEventWithPairs("TotalAd_Show", false, "type", "reward");
            AppsFlyerSdk.trackEvent("af_reward_ad_show");
            AnalyticsHub.getInstance().getRecorder().recordEvent("rewardad_show");
            ShowFrequencyRules.clearRewardRules();

            Map<String, Object> map = new HashMap<>();
            map.put("reward_source", eventOriginType);
            map.put("ecpm", eCpm);
            map.put("cpminfo", cpmInfo);
            map.put("times", dayTimes);
            map.put("life_times", totalTimes);
            map.put("daily_paragraph", AdShowRecord.getRangeLabel(dayTimes));
            map.put("life_paragraph", AdShowRecord.getRangeLabel(totalTimes));
            Analytics.logEvent("RewardAd_Show", map);

            // 记录展示次数
            PreferenceManager.getInstance().putInt("pref_reward_ad_show_times", PreferenceManager.getInstance().getInt("pref_reward_ad_show_times", 0) + 1);
            // 获取展示次数
            int showTimes = PreferenceManager.getInstance().getInt("pref_reward_ad_show_times", 0);
            // The counter only grows by one per show and each check uses ==, so each milestone
            // event is sent once, on the show that reaches it.
            if (showTimes == 5) {
                AnalyticsLogger.logEventWithFlag("af_reward_adshow_5", true);
                AppsFlyerSdk.trackEvent("af_reward_adshow_5", null);
            }

            if (showTimes == 10) {
                AnalyticsLogger.logEventWithFlag("af_reward_adshow_10", true);
                AppsFlyerSdk.trackEvent("af_reward_adshow_10", null);
            }

            if (showTimes == 15) {
                AnalyticsLogger.logEventWithFlag("af_reward_adshow_15", true);
                AppsFlyerSdk.trackEvent("af_reward_adshow_15", null);
            }

            if (showTimes == 20) {
                AnalyticsLogger.logEventWithFlag("af_reward_adshow_20", true);
                AppsFlyerSdk.trackEvent("af_reward_adshow_20", null);
            }

            // Runs after the other show events and saves the current time, so the next show
            // measures its gap from this one.
            reportShowInterval();

            // 广告类型注册 && cpm信息注册
            AnalyticsHub.getInstance().getRecorder().recordValue("cpminfo_collection", cpmInfo);
            // Each value is recorded twice: once under the shared collection keys and once under
            // reward-only keys.
            AnalyticsHub.getInstance().getRecorder().recordValue("cpm_collection", eCpm);
            AnalyticsHub.getInstance().getRecorder().recordValue("cpminfo_collection_reward", cpmInfo);
            AnalyticsHub.getInstance().getRecorder().recordValue("cpm_collection_reward", eCpm);
        }

        private static void reportClose(boolean isRewarded, String placementId) {
            reportCloseEvents(isRewarded, placementId);
        }

        private static void reportCloseEvents(boolean isRewarded, String placementId) {
            // Reads the flag as passed at close time; false gives "fail".
            String type = isRewarded ? "reward" : "fail";

            Map<String, String> map = new HashMap<>();
            map.put("type", type);

            AnalyticsLogger.logEventWithParams("RewardAd_Close", true, map);
            Analytics.logEventWithArgs("RewardAd_Close", new String[]{"reward_state", type});
        }

        private static void reportReward(int adType) {
            reportRewardEvents(adType);
        }

        private static void reportRewardEvents(int adType) {
            // Uses the same source names as the show and click events, so reward counts can be
            // matched to them by source.
            String rewardType = getSourceType(adType);

            Map<String, String> map = new HashMap<>();
            map.put("type", rewardType);

            AnalyticsLogger.logEventWithParams("RewardAd_Reward", true, map);
            Analytics.logEventWithArgs("RewardAd_Reward", new String[]{"reward_source", rewardType});
        }

        private static void reportClick(int adType) {
            reportClickEvents(adType);
        }

        private static void reportClickEvents(int adType) {
            String eventOriginType = getSourceType(adType);

            Map<String, String> properties = new HashMap<>();
            properties.put("type", eventOriginType);
            AnalyticsLogger.logEventWithParams("RewardAd_Click", true, properties);
            AnalyticsLogger.logEventWithPairs("TotalAd_Click", false, "type", "reward");

            AppsFlyerSdk.trackEvent("af_reward_ad_click", null);
            AppsFlyerSdk.trackEvent("af_ad_total_click", null);
            AnalyticsHub.getInstance().getRecorder().recordEvent("rewardad_click");

            // 点击阻尼
            ShowFrequencyRules.applyRewardDamping();

            // The click event's range labels come from show counts, not click counts.
            int dayTimes = AdShowRecord.getDailyShowTimes("reward");
            int totalTimes = AdShowRecord.getTotalShowTimes("reward");
            Map<String, Object> map = new HashMap<>();
            map.put("reward_source", eventOriginType);
            map.put("dailyclick_paragraph", AdShowRecord.getRangeLabel(dayTimes));
            map.put("lifeclick_paragraph", AdShowRecord.getRangeLabel(totalTimes));
            Analytics.logEvent("RewardAd_Click", map);
        }

        /**
         * Codes 28 and 29 also send the two FailShow message events. Every code, those two
         * included, goes to the error-code collection.
         */
        public static void reportFailShowEvents(int errorCode) {
            String code = String.valueOf(errorCode);

            Map<String, String> properties = new HashMap<>();
            properties.put("code", code);
            properties.put("type", "reward");

            if (errorCode == 28 || errorCode == 29) {
                AnalyticsLogger.logEventWithParams("RewardAd_FailShow_Message", true, properties);
                AnalyticsLogger.logEventWithParams("TotalAd_FailShow_Message", true, properties);
            }

            AnalyticsLogger.logEventWithParams("AdErrorCode_Message_Collection", true, properties);
            Analytics.logEventWithArgs("AdErrorCode_Message_Collection",
                    new String[]{"adtype", "reward", "error_code", code});
        }

        /**
         * Public entry point, called from loadAd when a load ends with an error.
         */
        public static void reportFailShow(int errorCode) {
            reportFailShowEvents(errorCode);
        }

        /**
         * Logs a show opportunity, tagged with its source name, to each sink.
         */
        private static void reportChanceEvents(int adType) {
            String eventOriginType = getSourceType(adType);

            Map<String, String> properties = new HashMap<>();
            properties.put("type", eventOriginType);
            AnalyticsLogger.logEventWithParams("RewardAd_Chance", true, properties);
            AnalyticsLogger.logEventWithPairs("TotalAd_Chance", false, "type", "reward");

            AnalyticsHub.getInstance().getRecorder().recordEvent("rewardad_chance");
            Analytics.logEventWithArgs("RewardAd_Chance", new String[]{"reward_source", eventOriginType});
        }

        public static void reportChance(int adType) {
            reportChanceEvents(adType);
        }

    }

}
