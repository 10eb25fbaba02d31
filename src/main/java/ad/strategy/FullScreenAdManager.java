/*
 * Decides whether a regular interstitial may load, preloads it, and shows it once per load,
 * running a caller's callback after the ad ends or at once when nothing shows. canShow chains
 * remote, config, interval, daily cap, random rate and install-age checks; loadAd stores the
 * result in ready, and showAdIfReady uses it up before fetching one ad from InterstitialManager.
 * The listener routes shown, click and close events to InterstitialTracker and stores the close
 * time in AdCloseTimer, which canShow reads to space ads apart. Show counts go to AdShowRecord
 * under "interstitial", shared with the back-full ad, and "normal_interstitial", which alone
 * drives the daily cap.
 */
package ad.strategy;

import android.app.Activity;

import app.common.util.PreferenceManager;
import app.config.AdConfig;
import app.stats.AnalyticsLogger;
import app.stats.RevenueReporter;
import app.stats.ShowFrequencyRules;
import app.util.AppTimeStore;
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
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 全屏广告管理类
 * <p>
 * 使用单例模式管理全屏广告的加载和显示
 */
public class FullScreenAdManager {
    
    /**
     * 构造函数
     */
    public FullScreenAdManager() {
    }
    
    /**
     * 懒加载单例实例
     */
    public static class FullScreenAdHolder {
        public static final FullScreenAdManager instance = new FullScreenAdManager();

        public static FullScreenAdManager getInstance() {
            return instance;
        }
    }
    
    /**
     * 获取单例实例
     */
    public static FullScreenAdManager getInstance() {
        return FullScreenAdHolder.getInstance();
    }

    /**
     * Only loadAd sets this to true; showAdIfReady clears it before each attempt.
     */
    public boolean ready = false;
    public String placementId  = StrategyNames.interstitialStrategy();
    /**
     * A single instance reused across canShow calls, so each loadAd makes a fresh draw for the
     * show-rate check.
     */
    public Random random = new Random();

    /**
     * 提供一个统一入口：展示广告，关闭后执行回调；未展示时直接执行回调
     *
     * @param activity       当前上下文
     * @param source         广告入口标志
     * @param onComplete     广告关闭后执行回调
     */
    public void showAdOrRun(Activity activity,String source,final Runnable onComplete) {
        // On a false return onComplete runs here at once; on true it is left to the listener's
        // close or error callback, so the caller gets it on both paths.
        if (!showAdIfReady(activity,source,onComplete)) {
            if (onComplete != null) onComplete.run();
        }
    }

    /**
     * 能展示就展示并返回 true，否则返回 false
     */
    public final boolean showAdIfReady(Activity activity,String adSource,final Runnable onComplete) {
        if(!ready)return false;
        ready = false;
        // ready is already cleared and the chance is already logged, so a false return after this
        // point still uses up the load.
        InterstitialTracker.onChance(adSource);
        List<BaseInterstitialAd> ads = InterstitialManager.getInstance().fetchAds(placementId,1);
        if (ads == null || ads.isEmpty()) return false;
        final BaseInterstitialAd ad = ads.get(0);
        if (ad == null) return false;

        ad.setListener(new BaseInterstitialAd.InterstitialListener() {
            @Override
            public void onAdShown() {
                // The formatted text is parsed back; e.g. a getCpmInfo of 2500 gives 2.5 before
                // formatting.
                double price = Double.parseDouble(
                        DecimalFormatter.formatDefault(ad.getCpmInfo() / 1000.0));
                double ecpm = Double.parseDouble(
                        DecimalFormatter.formatDefault(ad.getEcpm() / 1000.0));
                InterstitialTracker.onShow(price, ecpm, adSource);
                RevenueReporter.addCpm((float) ecpm);
            }
            @Override
            public void onAdClosed() {
                destroyAd(ad);
                // The close time is stored before onComplete runs, so the interval checked in
                // canShow starts at dismissal.
                AdCloseTimer.recordClosed();
                if (onComplete != null) {
                    onComplete.run(); // 广告关闭后执行后续操作
                }
                // Tracking runs after onComplete, so any synchronous work in onComplete adds to
                // the logged remain time.
                InterstitialTracker.onClose();
            }

            @Override
            public void onAdError(AdError error) {
                // The error path destroys the ad and runs onComplete, without AdCloseTimer or close
                // tracking.
                destroyAd(ad);
                if (onComplete != null) {
                    onComplete.run();
                }
            }

            @Override
            public void onAdClicked() {
                InterstitialTracker.onClick(adSource);
            }
        });
        ad.show(activity, "");
        return true;
    }

    public final void destroyAd(BaseInterstitialAd ad) {
        ad.setListener(null);
        ad.release();
    }

    /** 可展示条件判断 */
    public final boolean canShow() {
        if (!RemoteConfig.getBoolean(false, new String[]{"Application", "FullScreenAdEnabled"})) {
            return false;
        }
        if (!AdConfig.isAdSwitch()) {
            return false;
        }
        // Defaults to 0 when no close was recorded, so the elapsed time is then the full epoch
        // time; e.g. an interval of 60,000 ms with a close 30 s ago returns false.
        long last = AdCloseTimer.getLastClosedTime();
        if ((System.currentTimeMillis() - last) < AdConfig.getAdIntervalMillis()) {
            return false;
        }
        // Only regular interstitial shows count here; back-full shows are recorded under a
        // separate owner.
        int didShow = AdShowRecord.getDailyShowTimes("normal_interstitial");
        if (didShow >= AdConfig.getDailyTimes()) {
            return false;
        }
        // nextFloat is in [0, 1), so a rate of 0.3 passes about 30% of draws and a rate of 1 or
        // more always passes.
        if (random.nextFloat() > AdConfig.getShowRate()) {
            return false;
        }


        long installTime = AppTimeStore.getInstallTime();
        long runningTime = System.currentTimeMillis() - installTime;
        int requiredDelay = RemoteConfig.getInt("Application", "InterstitialAd", "NewUserShowTime");
        // requiredDelay is in minutes: with 30, loads are refused until 30 minutes after the
        // install time.
        return !(runningTime < TimeUnit.MINUTES.toMillis(requiredDelay));
    }


    /** 加载广告 */
    public void loadAd() {
        boolean ok = canShow();
        if(ok) {
            // ready is set before the preload request and stays set whatever the preload outcome.
            ready=true;
        } else {
            ready=false;
            return;
        }
        // 真正的加载逻辑
        InterstitialManager.getInstance().preload(1,placementId);
    }


    /** 广告事件上报工具 */
    public static class InterstitialTracker {
        /**
         * 0 means no show is waiting for a close; reportShow sets it and reportRemainTime resets
         * it after logging.
         */
        public static long showStartTime;

        public static void onShow(double price, double ecpm, String interstitialSource) {
            reportShow(price, ecpm, interstitialSource);
        }

        public static void onClick(String interstitialSource) {
            reportClick(interstitialSource);
        }

        public static void onChance(String interstitialSource) {
            reportChance(interstitialSource);
        }

        public static void onClose() {
            reportRemainTime();
        }

        public static void setShowStartTime(long time) {
            showStartTime = time;
        }

        public static void reportRemainTime() {
            if (showStartTime != 0L) {
                // Elapsed whole seconds, truncated; e.g. 12,900 ms logs 12, sent to both logging
                // sinks below.
                long duration = (System.currentTimeMillis() - showStartTime) / 1000L;
                String remainTime = String.valueOf(duration);
                AnalyticsLogger.logEventWithPairs("Interstitial_Ad_UserRemain_Time",true ,"time", remainTime);
                Analytics.logValueEvent("Interstitial_Ad_UserRemain_Time", "remain_time",duration);
                showStartTime = 0L;
            }
        }


        public static void reportShow(double price, double ecpm, String interstitialSource) {
            // 更新本地计数
            AdShowRecord.recordShow("interstitial");
            AdShowRecord.recordTotalShow("interstitial");
            AdShowRecord.recordShow("normal_interstitial");
            AdShowRecord.recordTotalShow("normal_interstitial");

            // 读取最新次数
            int times = AdShowRecord.getDailyShowTimes("interstitial");
            int lifetimes = AdShowRecord.getTotalShowTimes("interstitial");
            AdConfig.reportInterstitialAdShow();

            AnalyticsLogger.logEventWithFlag("InterstitialAd_Show", true);

            AnalyticsLogger.logEventWithPairs("TotalAd_Show",false,"type","interstitial");

            AnalyticsHub.getInstance().getRecorder().recordEvent("interstitialad_show");

            ShowFrequencyRules.clearInterstitialRules();
            // 记录 cpm 信息
            AnalyticsHub.getInstance().getRecorder().recordValue("cpminfo_collection", price);
            AnalyticsHub.getInstance().getRecorder().recordValue("cpm_collection",     ecpm);

            AnalyticsHub.getInstance().getRecorder().recordValue("cpminfo_collection_wire", price);
            AnalyticsHub.getInstance().getRecorder().recordValue("cpm_collection_wire",     ecpm);

            setShowStartTime(System.currentTimeMillis());

            // 展示事件记录
            Map<String,Object> params = new HashMap<>();

            params.put("ecpm", ecpm);
            params.put("cpminfo", price);
            params.put("times", times);
            params.put("life_times", lifetimes);
            // Unlike the back-full tracker, the source is logged as passed, with no prefix.
            params.put("interstitial_source", interstitialSource);
            params.put("daily_paragraph",AdShowRecord.getRangeLabel(times));
            params.put("life_paragraph",AdShowRecord.getRangeLabel(lifetimes));
            Analytics.logEvent("InterstitialAd_Show",params);
        }

        public static void reportClick(String interstitialSource) {
            AnalyticsHub.getInstance().getRecorder().recordEvent("interstitialad_click");
            ShowFrequencyRules.applyInterstitialDamping();
            AdConfig.reportInterstitialAdClick();

            AnalyticsLogger.logEventWithFlag("InterstitialAd_Click", true);

            // 合并计数
            AnalyticsLogger.logEventWithPairs("TotalAd_Click",false,"type","interstitial");


            // 读取本地计数
            int times = AdShowRecord.getDailyShowTimes("interstitial");
            // Counts are only read here, so they cover the shows up to this click.
            int lifetimes = AdShowRecord.getTotalShowTimes("interstitial");
            // 点击事件记录
            Map<String,Object> params = new HashMap<>();
            params.put("interstitial_source", interstitialSource);
            params.put("dailyclick_paragraph",AdShowRecord.getRangeLabel(times));
            params.put("lifeclick_paragraph",AdShowRecord.getRangeLabel(lifetimes));
            Analytics.logEvent("InterstitialAd_Click",params);
        }

        public static void reportChance(String interstitialSource) {
            AdConfig.reportInterstitialAdChance();

            AnalyticsLogger.logEventWithFlag("InterstitialAd_Chance", true);

            // 合并计数
            AnalyticsLogger.logEventWithPairs("TotalAd_Chance",false,"type","interstitial");

            AnalyticsHub.getInstance().getRecorder().recordEvent("interstitialad_chance");

            // 机会事件记录
            Analytics.logEventWithArgs("InterstitialAd_Chance",
                    new String[]{"interstitial_source", interstitialSource});
        }

    }

    public static class AdCloseTimer {
        /**
         * Captured once when the class initialises and reused for every read and write.
         */
        public static PreferenceManager prefs = PreferenceManager.getInstance();

        public static long now() {
            return System.currentTimeMillis();
        }

        /**
         * Only the close callback calls this; the error path keeps the earlier time, so a failed
         * ad does not restart the interval.
         */
        public static void recordClosed() {
            prefs.putLong("ad_last_closed_time", now());
        }

        public static long getLastClosedTime() {
            return prefs.getLong("ad_last_closed_time", 0L);
        }
    }
}
