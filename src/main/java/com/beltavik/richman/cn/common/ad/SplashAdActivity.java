/*
 * Shows a full-screen splash ad and reports each stage of it to several analytics services.
 * start() launches the activity only if the static showSplash flag is still set, the user has
 * logged in before and privacy has been agreed; it returns whether it launched. onCreate logs a
 * chance event and then passes the root layout to AdLoader. The listener clears showSplash once
 * the ad is shown or fails, finishes the activity on failure or close, and sends events through
 * SplashAdTracker. Back presses are ignored, so the activity leaves only through the ad's outcome.
 */
package com.beltavik.richman.cn.common.ad;

import app.attribution.AppsFlyerSdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.login.LoginActivity;
import com.ihs.app.framework.activity.HSAppCompatActivity;

import ad.strategy.AdShowRecord;
import ad.strategy.StrategyNames;
import app.stats.AnalyticsLogger;
import app.stats.RevenueReporter;
import app.util.DecimalFormatter;
import app.util.PigFarmState;

import ads.adapter.AdInstance;
import ads.error.AdError;
import ads.manager.core.splash.AdListener;
import ads.manager.core.splash.AdLoader;
import ads.manager.abtest.AnalyticsHub;

import app.tracking.Analytics;

import java.util.HashMap;
import java.util.Map;

public class SplashAdActivity extends HSAppCompatActivity {

    /**
     * Static, so once cleared it blocks further launches for as long as the class stays loaded.
     */
    private static boolean showSplash = true;

    private static void setShowSplash(boolean showSplash) {
        SplashAdActivity.showSplash = showSplash;
    }

    /**
     * Returns false without starting anything when any of the three conditions fails, so callers
     * can continue their own flow.
     */
    public static boolean start(Context context) {
        if (!showSplash) {
            return false;
        }

        if (!LoginActivity.hasEverLoggedIn()) {
            return false;
        }

        if (!PigFarmState.getInstance().isPrivacyAgreed()) {
            return false;
        }

        Intent intent = new Intent(context, SplashAdActivity.class);
        context.startActivity(intent);
        return true;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SplashAdTracker.trackChance();

        setContentView(R.layout.activity_splash_ad);

        RelativeLayout adLayout = findViewById(R.id.root_layout);
        AdLoader.show(this, adLayout, StrategyNames.splashStrategy(), StrategyNames.splashStrategy(), new AdListener() {
            @Override
            public void onAdShown(AdInstance ad) {
                // Raw values are divided by 1000 and then passed through
                // DecimalFormatter.formatDefault and parsed back, so the reported numbers carry
                // the formatter's rounding; for example, a raw 2500 becomes 2.5 before formatting.
                double cpmInfo = Double.valueOf(DecimalFormatter.formatDefault(ad.getCpmInfo() / 1000.0));
                double ecpm = Double.valueOf(DecimalFormatter.formatDefault(ad.getEcpm() / 1000.0));
                SplashAdTracker.trackShow(cpmInfo, ecpm);

                // The formatted eCPM is added to the revenue total as a float.
                RevenueReporter.addCpm((float)ecpm);

                setShowSplash(false);
            }

            @Override
            public void onAdFailed(AdError error) {
                SplashAdTracker.trackFail(error.getCode());

                // A failure also clears the flag, so a failed splash is not tried again by
                // start(), and the activity closes right away.
                setShowSplash(false);
                finish();
            }

            @Override
            public void onAdClicked(AdInstance ad) {
                SplashAdTracker.trackClick();
            }

            @Override
            public void onAdClosed(AdInstance ad) {
                // Closing the ad is the normal way out after a successful show.
                finish();
            }
        });
    }

    /**
     * Gathers the splash ad's chance, show, fail and click reporting; each public method forwards
     * to a private sender.
     */
    private static class SplashAdTracker {

        public static void trackChance() {
            sendChance();
        }

        public static void trackShow(double cpmInfo, double ecpm) {
            sendShow(cpmInfo, ecpm);
        }

        public static void trackFail(int errorCode) {
            sendFail(errorCode);
        }

        public static void trackClick() {
            sendClick();
        }

        private static void sendShow(double cpmInfo, double ecpm) {
            // Counters are bumped before they are read, so the reported daily and lifetime totals
            // include this show.
            AdShowRecord.recordTotalShow("splash");
            AdShowRecord.recordShow("splash");
            int dailyTimes = AdShowRecord.getDailyShowTimes("splash");
            int lifeTimes = AdShowRecord.getTotalShowTimes("splash");

            AnalyticsHub.getInstance().getTracker().logEvent("splashad_show");
            AnalyticsLogger.logEventWithFlag("SplashAd_Show", true);
            AnalyticsLogger.logEventWithPairs("TotalAd_Show", false, "type", "splash");
            AppsFlyerSdk.logEvent("af_splash_ad_show");

            Map<String, Object> trackMap = new HashMap<>();
            trackMap.put("ecpm", ecpm);
            trackMap.put("cpminfo", cpmInfo);
            trackMap.put("times", dailyTimes);
            trackMap.put("life_times", lifeTimes);
            // The counts are also sent as range labels from AdShowRecord.getRangeLabel.
            trackMap.put("daily_paragraph", AdShowRecord.getRangeLabel(dailyTimes));
            trackMap.put("life_paragraph", AdShowRecord.getRangeLabel(lifeTimes));
            Analytics.logEvent("SplashAd_Show", trackMap);

            AnalyticsHub.getInstance().getTracker().logEvent("cpminfo_collection", cpmInfo);
            AnalyticsHub.getInstance().getTracker().logEvent("cpm_collection", ecpm);

            AnalyticsHub.getInstance().getTracker().logEvent("cpminfo_collection_splash", cpmInfo);
            AnalyticsHub.getInstance().getTracker().logEvent("cpm_collection_splash", ecpm);
        }

        private static void sendFail(int errorCode) {
            String errorCodeString = String.valueOf(errorCode);

            Map<String, String> category = new HashMap<>();
            category.put("code", errorCodeString);
            category.put("type", "splash");
            // Only codes 28 and 29 also log the fail-show events; every code is logged to the
            // error-code collection below.
            if (errorCode == 28 || errorCode == 29) {
                AnalyticsLogger.logEventWithParams("SplashAd_FailShow_Message", true, category);
                AnalyticsLogger.logEventWithParams("TotalAd_FailShow_Message", true, category);
            }
            AnalyticsLogger.logEventWithParams("AdErrorCode_Message_Collection", true, category);
            Analytics.logEventWithArgs("AdErrorCode_Message_Collection", new String[]{"adtype", "splash", "error_code", errorCodeString});
        }

        private static void sendChance() {
            AnalyticsHub.getInstance().getTracker().logEvent("splashad_chance");
            AnalyticsLogger.logEventAndTrackFlag("SplashAd_Chance", true);
            AnalyticsLogger.logEventWithPairs("TotalAd_Chance", false, "type", "splash");
        }

        private static void sendClick() {
            AnalyticsHub.getInstance().getTracker().logEvent("splashad_click");
            AnalyticsLogger.logEventWithFlag("SplashAd_Click", true);
            AnalyticsLogger.logEventWithPairs("TotalAd_Click", false, "type", "splash");
            AppsFlyerSdk.logEvent("af_splash_ad_click", null);
            AppsFlyerSdk.logEvent("af_ad_total_click", null);

            // A click reads the counters without bumping them, so the labels reflect the shows
            // recorded so far.
            int dailyTimes = AdShowRecord.getDailyShowTimes("splash");
            int lifeTimes = AdShowRecord.getTotalShowTimes("splash");

            Map<String, Object> trackMap = new HashMap<>();
            trackMap.put("dailyclick_paragraph", AdShowRecord.getRangeLabel(dailyTimes));
            trackMap.put("lifeclick_paragraph", AdShowRecord.getRangeLabel(lifeTimes));
            Analytics.logEvent("SplashAd_Click", trackMap);
        }
    }
}
