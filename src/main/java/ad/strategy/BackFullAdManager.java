/*
 * Gates, preloads and shows one back-navigation interstitial at a time for the placement named by
 * StrategyNames.backFullAdStrategy. loadAd checks canShow and sets ready; showAd uses up ready,
 * reports a chance, fetches one ad from InterstitialManager and attaches a listener whose
 * callbacks feed BackFullAdTracker. The tracker keeps static state across shows: source, set on
 * each chance and reused by show, click and close, and showStartTime, set on show and cleared on
 * close. Show counts go to AdShowRecord under both the shared "interstitial" owner and
 * "back_full_interstitial", and only the latter is capped per day in canShow.
 */
package ad.strategy;

import android.app.Activity;

import app.config.BackFullAdConfig;
import app.stats.AnalyticsLogger;
import app.stats.RevenueReporter;
import app.stats.ShowFrequencyRules;
import app.util.DecimalFormatter;
import app.tracking.Analytics;

import ads.adapter.BaseInterstitialAd;
import ads.manager.core.interstitial.InterstitialManager;
import ads.error.AdError;
import ads.manager.abtest.AnalyticsHub;
import app.remoteconfig.RemoteConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 返回全屏广告管理类
 * <p>
 * 使用单例模式管理返回全屏广告的加载和显示
 */
public class BackFullAdManager {
    
    /**
     * 构造函数
     */
    public BackFullAdManager() {
    }
    
    /**
     * 懒加载单例实例
     */
    public static class BackFullAdHolder {
        /**
         * The holder's static field is created when the holder class is first initialised,
         * normally on the first getInstance call.
         */
        public static final BackFullAdManager instance = new BackFullAdManager();

        public static BackFullAdManager getInstance() {
            return instance;
        }
    }
    
    /**
     * 获取单例实例
     */
    public static BackFullAdManager getInstance() {
        return BackFullAdHolder.getInstance();
    }

    /**
     * Only loadAd sets this to true, after canShow passes, and showAd clears it before fetching,
     * so each successful load allows one show attempt.
     */
    public boolean ready = false;
    public String placementId = StrategyNames.backFullAdStrategy();

    /** 展示返回弹窗广告 */
    public void showAd(Activity activity, String name) {
        if (!ready) return;
        // Cleared before the fetch, so an empty or null result still uses up the load and another
        // loadAd is needed before the next show.
        ready = false;
        // 记录返回广告展示机会事件
        BackFullAdTracker.onChance(name);
        List<BaseInterstitialAd> ads = InterstitialManager.getInstance().fetchAds(placementId,1);
        if (ads == null || ads.isEmpty()) return;
        final BaseInterstitialAd ad = ads.get(0);
        if (ad == null) return;
        ad.setListener(new BaseInterstitialAd.InterstitialListener() {
            @Override public void onAdShown() {
                // 记录返回广告展示事件
                double price = Double.valueOf(DecimalFormatter.formatDefault(ad.getCpmInfo() / 1000.0));
                double ecpm = Double.valueOf(DecimalFormatter.formatDefault(ad.getEcpm() / 1000.0));
                BackFullAdTracker.onShow(price, ecpm);
                RevenueReporter.addCpm((float) ecpm);
            }
            @Override public void onAdClosed() {
                destroyAd(ad);
                BackFullAdTracker.onClose();
            }
            @Override
            public void onAdError(AdError error) {
                // The error path destroys the ad without calling onClose, so no close event or
                // remain time is logged.
                destroyAd(ad);
            }
            @Override
            public void onAdClicked() {
                BackFullAdTracker.onClick();
            }
        });
        ad.show(activity,"");
    }

    public final void destroyAd(BaseInterstitialAd ad) {
        ad.setListener(null);
        ad.release();
    }

    /** 可展示条件判断 */
    public final boolean canShow() {
        if (!RemoteConfig.getBoolean(false, new String[]{"Application", "BackFullAdEnabled"})) return false;
        if (!BackFullAdConfig.getBackFullAdSwitch()) return false;

        // Only back-full shows count toward this cap; e.g. a maximum of 3 with 3 shows today
        // returns false.
        int didShow = AdShowRecord.getDailyShowTimes("back_full_interstitial") ;
        return !(didShow >= BackFullAdConfig.getMaxDayTimes());
    }

    /** 加载返回广告 */
    public void loadAd() {
        boolean ok = canShow();
        if (!ok) {
            ready = false;
            return;
        }
        // ready is set right after the preload request, whatever its outcome; showAd copes with an
        // empty fetch.
        InterstitialManager.getInstance().preload(1,placementId);
        ready = true;
    }

    /** 统一的返回广告事件上报工具 */
    public static class BackFullAdTracker {
        /**
         * 0 means no show is waiting for a close; reportShow sets it and reportClose logs the
         * elapsed time, then resets it.
         */
        public static long showStartTime;
        /**
         * Set by reportChance and read by later show, click and close reports, so all of them log
         * whatever source the latest chance stored.
         */
        public static String source;

        public static void onShow(double price, double ecpm) {
            reportShow(price, ecpm);
        }


        public static void onClick() {
            reportClick();
        }
        public static void onClose() {
            reportClose();
        }

        public static void setShowStartTime(long time) {
            showStartTime = time;
        }

        public static void onChance(String type) {
            reportChance(type);
        }


        public static void reportShow(double price, double ecpm) {
            // 更新本地计数
            AdShowRecord.recordShow("interstitial");
            AdShowRecord.recordTotalShow("interstitial");
            AdShowRecord.recordShow("back_full_interstitial");
            AdShowRecord.recordTotalShow("back_full_interstitial");

            // Read after recordShow, so this show is included; the third show of the day gives
            // times 3 and the label "1-10".
            int times = AdShowRecord.getDailyShowTimes("interstitial");
            int lifetimes = AdShowRecord.getTotalShowTimes("interstitial");
            BackFullAdConfig.reportBackFullAdShow();

            AnalyticsLogger.logEventWithPairs("BackFullAd_Show", true,"type",source);

            AnalyticsHub.getInstance().getRecorder().recordEvent("backfullad_show");

            // 采集单价和 eCPM
            AnalyticsHub.getInstance().getRecorder().recordValue("cpminfo_collection", price);
            AnalyticsHub.getInstance().getRecorder().recordValue("cpm_collection",     ecpm);

            AnalyticsHub.getInstance().getRecorder().recordValue("cpminfo_collection_wire", price);
            AnalyticsHub.getInstance().getRecorder().recordValue("cpm_collection_wire",     ecpm);

            setShowStartTime(System.currentTimeMillis());
            ShowFrequencyRules.clearInterstitialRules();

            // 展示事件记录
            Map<String,Object>params=new HashMap<>();
            params.put("ecpm", ecpm);
            params.put("cpminfo", price);
            params.put("times", times);
            params.put("life_times", lifetimes);
            // The source is prefixed with "exit" here and in the chance and click reports.
            params.put("interstitial_source", "exit" + source);
            params.put("daily_paragraph",AdShowRecord.getRangeLabel(times));
            params.put("life_paragraph",AdShowRecord.getRangeLabel(lifetimes));
            Analytics.logEvent("InterstitialAd_Show", params);
        }

        public static void reportChance(String type) {
            setSource(type);
            BackFullAdConfig.reportBackFullAdChance();
            AnalyticsLogger.logEventWithPairs("BackFullAd_Chance", true, "type",type);
            AnalyticsHub.getInstance().getRecorder().recordEvent("backfullad_chance");

            // 机会事件记录
            Map<String,Object>params=new HashMap<>();
            params.put("interstitial_source", "exit" + type);
            Analytics.logEvent("InterstitialAd_Chance", params);
        }

        public static void reportClick() {
            BackFullAdConfig.reportBackFullAdClick();
            AnalyticsLogger.logEventWithPairs("BackFullAd_Click", true, "type",source);
            AnalyticsHub.getInstance().getRecorder().recordEvent("backfullad_click");
            ShowFrequencyRules.applyInterstitialDamping();

            // 点击事件记录
            int times = AdShowRecord.getDailyShowTimes("interstitial");
            int lifetimes = AdShowRecord.getTotalShowTimes("interstitial");
            Map<String,Object>params=new HashMap<>();
            params.put("interstitial_source", "exit" + source);
            params.put("dailyclick_paragraph",AdShowRecord.getRangeLabel(times));
            params.put("lifeclick_paragraph",AdShowRecord.getRangeLabel(lifetimes));
            Analytics.logEvent("InterstitialAd_Click", params);
        }

        public static void setSource(String type) {
            source = type;
        }

        public static void reportClose() {
            BackFullAdConfig.reportBackFullAdClose();
            AnalyticsLogger.logEventWithPairs("BackFullAd_Close", true, "type",source);

            // 记录本次用户停留时间
            if (showStartTime != 0L) {
                // Integer division truncates to whole seconds; e.g. 12,900 ms gives 12.
                long duration = (System.currentTimeMillis() - showStartTime) / 1000L;
                String remainTime = String.valueOf(duration);
                AnalyticsLogger.logEventWithPairs("BackFullAd_UserRemain_Time",true ,"time", remainTime);
                showStartTime = 0L;
            }
        }
    }
}
