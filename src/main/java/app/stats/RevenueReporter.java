/*
 * Keeps running totals of ad CPM, ad show count, consumed and current coins, and highest grade in
 * preferences, and turns them into bucketed analytics events and server reports. addCpm is the
 * per-ad-show entry: it accumulates CPM and the show count, and on remote-config periods either
 * fetches the server coin total (adjusting the config level and firing coin-reach events) or
 * uploads the CPM sum. It then checks coin-accumulation milestones. updateHighestGrade stores the
 * grade and fires level events. Those events go through PreferenceManager.runOnce, keyed by event
 * name or a level token. Static fields sPendingReport, sLastCpm and sHighestGrade carry state
 * between these paths.
 */
package app.stats;

import android.text.TextUtils;

import app.api.ApiService;
import app.api.model.Callback;
import app.config2.ConfigManager;
import app.util.Logger;
import app.redpacket.RedPacketHelper;
import app.tracking.Analytics;
import app.util.AppTimeStore;
import ad.strategy.AdShowRecord;
import app.common.util.PreferenceManager;
import com.beltavik.richman.cn.common.http.api.bean.AdRevenueBean;
import com.beltavik.richman.cn.common.http.api.bean.ReportAdRevenueBean;
import ads.manager.abtest.AnalyticsHub;
import app.remoteconfig.RemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 总收益 & 金币 & 等级 上报
 */
public class RevenueReporter {

    public static final String TAG = "e";

    /**
     * Set when a revenue fetch fails; it forces the next addCpm to fetch again even if the show
     * count is not on a judge period.
     */
    public static boolean sPendingReport;

    public static String getSpendTimeLabel() {
        return formatSpendTime();
    }

    public static String getCpmRangeLabel(float cpmSum) {
        return formatCpmRange(cpmSum);
    }

    /**
     * Preference-backed counters under fixed keys; many methods are aliases of one another, for
     * example recordCpm calls addCpmSum and getCpmSum calls readCpmSum.
     */
    public static class StatsPrefs {

        private static final String KEY_CURRENT_COIN = "pref_user_current_coin";
        private static final String KEY_HIGHEST_GRADE = "Pig_Highest_Grade";

        private static final String KEY_CONSUMED_COIN_SUM = "pref_consumed_coin_sum";

        private static final String KEY_CPM_AD_SHOW_TIMES = "pref_cpm_ad_show_times";
        private static final String KEY_CPM_SUM = "pref_cpm_sum";

        /**
         * Missing keys read as false. Nothing in this class writes false, so a flag set by setFlag
         * stays set.
         */
        public static boolean readFlag(String key) {
            return PreferenceManager.getInstance().getBoolean(key, false);
        }

        public static void setFlag(String key) {
            PreferenceManager.getInstance().putBoolean(key, true);
        }

        public static void setCpmSum(float cpmSum) {
            saveCpmSum(cpmSum);
        }

        /**
         * Read-then-write on the stored sum: a stored 300 plus coin 50 writes 350.
         */
        public static void addConsumedCoin(int coin) {
            int origin = readConsumedCoinSum();
            int next = origin + coin;
            PreferenceManager.getInstance().putInt(KEY_CONSUMED_COIN_SUM, next);
        }

        public static int getHighestGrade() {
            return readHighestGrade();
        }

        /**
         * Float accumulation of every CPM passed in; the default for a missing key is 0.0.
         */
        public static void addCpmSum(float cpmSum) {
            float origin = readCpmSum();
            float next = origin + cpmSum;
            PreferenceManager.getInstance().putFloat(KEY_CPM_SUM, next);
        }

        public static boolean isEventLogged(String eventNamePrefix) {
            return readFlag(eventNamePrefix);
        }

        public static int getCurrentCoin() {
            return readCurrentCoin();
        }

        public static void setCurrentCoin(int coin) {
            saveCurrentCoin(coin);
        }

        public static void saveHighestGrade(int grade) {
            setHighestGrade(grade);
        }

        public static float getCpmSum() {
            return readCpmSum();
        }

        public static void recordConsumedCoin(int coin) {
            addConsumedCoin(coin);
        }

        public static void markEventLogged(String eventNamePrefix) {
            setFlag(eventNamePrefix);
        }

        public static int getConsumedCoinSum() {
            return readConsumedCoinSum();
        }

        public static void recordCpm(float cpm) {
            addCpmSum(cpm);
        }

        public static int readConsumedCoinSum() {
            return PreferenceManager.getInstance().getInt(KEY_CONSUMED_COIN_SUM, 0);
        }

        public static void recordCpmAdShow() {
            incrementCpmAdShowTimes();
        }

        public static void setHighestGrade(int grade) {
            PreferenceManager.getInstance().putInt(KEY_HIGHEST_GRADE, grade);
        }

        public static long readCpmAdShowTimes() {
            return PreferenceManager.getInstance().getLong(KEY_CPM_AD_SHOW_TIMES, 0L);
        }

        public static long getCpmAdShowTimes() {
            return readCpmAdShowTimes();
        }

        public static void saveCpmSum(float cpmSum) {
            PreferenceManager.getInstance().putFloat(KEY_CPM_SUM, cpmSum);
        }

        /**
         * A negative stored count is treated as 0, so the next value written is 1.
         */
        public static void incrementCpmAdShowTimes() {
            long origin = readCpmAdShowTimes();
            if (origin < 0) {
                origin = 0;
            }
            long next = origin + 1;
            PreferenceManager.getInstance().putLong(KEY_CPM_AD_SHOW_TIMES, next);
        }

        public static int readCurrentCoin() {
            return PreferenceManager.getInstance().getInt(KEY_CURRENT_COIN, 0);
        }

        public static float readCpmSum() {
            return PreferenceManager.getInstance().getFloat(KEY_CPM_SUM, 0.0f);
        }

        public static void saveCurrentCoin(int coin) {
            PreferenceManager.getInstance().putInt(KEY_CURRENT_COIN, coin);
        }

        public static int readHighestGrade() {
            return PreferenceManager.getInstance().getInt(KEY_HIGHEST_GRADE, 0);
        }
    }

    public static void reportCoinReach(int totalCoin) {
        reportCoinReachEvent(totalCoin);
    }

    public static void addConsumedCoin(int coin) {
        StatsPrefs.addConsumedCoin(coin);
    }


    public static double sLastCpm;

    public static double getLastCpm() {
        return sLastCpm;
    }

    /**
     * Called once per ad show. CPM and show count are stored before the period checks, so the nth
     * show itself is counted when the modulo tests run.
     */
    public static void addCpm(float cpm) {
        StatsPrefs.addCpmSum(cpm);

        StatsPrefs.recordCpmAdShow();

        // Both periods come from remote config and are used as divisors; a value of 0 would make
        // the % below throw ArithmeticException.
        int judgePeriod = RemoteConfig.getInt("Application", "LowValueJudge");
        int reportPeriod = RemoteConfig.getInt("Application", "AccumulateCpmUpload");

        // With judgePeriod 10, shows 10, 20 and 30 trigger a fetch, and any show after a failed
        // fetch also triggers one through sPendingReport.
        boolean shouldReportCoin = StatsPrefs.getCpmAdShowTimes() % judgePeriod == 0 || sPendingReport;
        if (shouldReportCoin) {
            // Cleared before the asynchronous request; onFailure sets it again, so a failed fetch
            // is retried on the next addCpm.
            sPendingReport = false;

            ApiService.getInstance().fetchAdRevenue(new Callback<AdRevenueBean>() {
                @Override
                public void onSuccess(AdRevenueBean bean) {
                    // A non-zero response code is routed through onFailure, so it also re-arms the
                    // pending report.
                    if (bean.getCode() != 0) {
                        onFailure(bean.getMessage());
                        return;
                    }
                    // The server's coin total is paired with the locally accumulated CPM sum to
                    // adjust the config level, then checked against the coin-reach threshold.
                    final int totalCoin = bean.getData().getCoin_total();
                    float totalCpm = StatsPrefs.getCpmSum();
                    ConfigManager.getInstance().adjustConfigLevel(totalCoin, totalCpm);
                    reportCoinReach(totalCoin);
                }

                @Override
                public void onFailure(String errMsg) {
                    enablePendingReport();
                    Logger.debug("There has not been a successful refresh about ad revenue ");
                }
            });
        }

        // Independent of the fetch above: when the count is a multiple of both periods, one show
        // both fetches and uploads. The upload sends the whole stored CPM sum, not a delta.
        boolean shouldReportRevenue = StatsPrefs.getCpmAdShowTimes() % reportPeriod == 0;
        if (shouldReportRevenue) {
            float totalCpm = StatsPrefs.getCpmSum();
            reportAdRevenue(totalCpm);
        }

        // Runs on every call, whether or not either period matched.
        logCoinCpmEvent();
    }

    public static float getCpmSum() {
        return StatsPrefs.getCpmSum();
    }

    /**
     * The statics are set before the reports run because reportCoinReachEvent checks sHighestGrade
     * and the upgrade event reads getLastCpm.
     */
    public static void updateHighestGrade(int highestGrade, double currentCpm) {
        sHighestGrade = highestGrade;
        sLastCpm = currentCpm;
        StatsPrefs.saveHighestGrade(highestGrade);
        reportHighestLevel(highestGrade);

        reportLevelReachEvent(highestGrade);
    }

    /**
     * Buckets have inclusive upper bounds and "～" separators. They are 0.05 wide up to 1, 0.1 wide
     * up to 2 and 0.5 wide up to 5. Zero and negative values fall into "0～0.05".
     */
    public static String formatCpmRange(float cpm) {
        String distributionName;
        if (cpm <= 0.05) {
            distributionName = "0～0.05";

        } else if (cpm <= 0.1) {
            distributionName = "0.05～0.1";

        } else if (cpm <= 0.15) {
            distributionName = "0.1～0.15";

        } else if (cpm <= 0.2) {
            distributionName = "0.15～0.2";

        } else if (cpm <= 0.25) {
            distributionName = "0.2～0.25";

        } else if (cpm <= 0.3) {
            distributionName = "0.25～0.3";

        } else if (cpm <= 0.35) {
            distributionName = "0.3～0.35";

        } else if (cpm <= 0.4) {
            distributionName = "0.35～0.4";

        } else if (cpm <= 0.45) {
            distributionName = "0.4～0.45";

        } else if (cpm <= 0.5) {
            distributionName = "0.45～0.5";

        } else if (cpm <= 0.55) {
            distributionName = "0.5～0.55";

        } else if (cpm <= 0.6) {
            distributionName = "0.55～0.6";

        } else if (cpm <= 0.65) {
            distributionName = "0.6～0.65";

        } else if (cpm <= 0.7) {
            distributionName = "0.65～0.7";

        } else if (cpm <= 0.75) {
            distributionName = "0.7～0.75";

        } else if (cpm <= 0.8) {
            distributionName = "0.75～0.8";

        } else if (cpm <= 0.85) {
            distributionName = "0.8～0.85";

        } else if (cpm <= 0.9) {
            distributionName = "0.85～0.9";

        } else if (cpm <= 0.95) {
            distributionName = "0.9～0.95";

        } else if (cpm <= 1) {
            distributionName = "0.95～1";

        } else if (cpm <= 1.1) {
            distributionName = "1～1.1";

        } else if (cpm <= 1.2) {
            distributionName = "1.1～1.2";

        } else if (cpm <= 1.3) {
            distributionName = "1.2～1.3";

        } else if (cpm <= 1.4) {
            distributionName = "1.3～1.4";

        } else if (cpm <= 1.5) {
            distributionName = "1.4～1.5";

        } else if (cpm <= 1.6) {
            distributionName = "1.5～1.6";

        } else if (cpm <= 1.7) {
            distributionName = "1.6～1.7";

        } else if (cpm <= 1.8) {
            distributionName = "1.7～1.8";

        } else if (cpm <= 1.9) {
            distributionName = "1.8～1.9";

        } else if (cpm <= 2) {
            distributionName = "1.9～2";

        } else if (cpm <= 2.5) {
            distributionName = "2～2.5";

        } else if (cpm <= 3) {
            distributionName = "2.5～3";

        } else if (cpm <= 3.5) {
            distributionName = "3～3.5";

        } else if (cpm <= 4) {
            distributionName = "3.5～4";

        } else if (cpm <= 4.5) {
            distributionName = "4～4.5";

        } else if (cpm <= 5) {
            distributionName = "4.5～5";

        } else {
            // Above 5 the bucket is computed. For 5.3, scaledCpm is about 53; the integer part
            // rounds down to a multiple of 5, giving 50, so start is 5.0 and end is 5.5, and the
            // label is "5.0～5.5". Labels here print with float formatting, such as 5.0.
            float scaledCpm = cpm * 10.0f;
            float start = ((int) scaledCpm) / 5 * 5 / 10.0f;
            float end = start + 5 / 10.0f;

            // Keeps the upper bound inclusive. For cpm 6.0, scaledCpm 60 equals start*10, so the
            // previous bucket "5.5～6.0" is used instead of "6.0～6.5".
            if (scaledCpm > start * 10) {
                distributionName = "" + start + "～" + end;
            } else {
                distributionName = "" + (start - 5 / 10.0f) + "～" + start;
            }

        }
        return distributionName;
    }

    /**
     * Also used by logCoinCpmEvent to bucket hours since install, not only revenue.
     */
    public static String formatRevenueRange(float totalRevenue) {
        // 0 - 0.5 - 1 - 1.5 - 2 - 2.5 - 3 - 3.5 - 4 - 4.5 - 5 - 5.5 - 6 - 12 - 24 - 36 - 48 - 60 - 72
        String distributionName;
        if (totalRevenue <= 0.5) {
            distributionName = "0～0.5";

        } else if (totalRevenue <= 1) {
            distributionName = "0.5～1";

        } else if (totalRevenue <= 1.5) {
            distributionName = "1～1.5";

        } else if (totalRevenue <= 2) {
            distributionName = "1.5～2";

        } else if (totalRevenue <= 2.5) {
            distributionName = "2～2.5";

        } else if (totalRevenue <= 3) {
            distributionName = "2.5～3";

        } else if (totalRevenue <= 3.5) {
            distributionName = "3～3.5";

        } else if (totalRevenue <= 4) {
            distributionName = "3.5～4";

        } else if (totalRevenue <= 4.5) {
            distributionName = "4～4.5";

        } else if (totalRevenue <= 5) {
            distributionName = "4.5～5";

        } else if (totalRevenue <= 5.5) {
            distributionName = "5～5.5";

        } else if (totalRevenue <= 6) {
            distributionName = "5.5～6";

        } else if (totalRevenue <= 12) {
            distributionName = "6～12";

        } else if (totalRevenue <= 24) {
            distributionName = "12～24";

        } else if (totalRevenue <= 36) {
            distributionName = "24～36";

        } else if (totalRevenue <= 48) {
            distributionName = "36～48";

        } else if (totalRevenue <= 60) {
            distributionName = "48～60";

        } else if (totalRevenue <= 72) {
            distributionName = "60～72";

        } else {
            distributionName = " 72以上";
        }
        return distributionName;
    }

    /**
     * Buckets time since the install time from AppTimeStore, using "-" as separator, unlike the
     * "～" CPM labels.
     */
    public static String formatSpendTime() {
        long installTime = AppTimeStore.getInstallTime();
        long now = System.currentTimeMillis();
        long spendTimeMillis = now - installTime;
        long spendTimeMinutes = TimeUnit.MILLISECONDS.toMinutes(spendTimeMillis);

        String distributionName;
        // Under one day, 6-minute buckets are expressed in hours. For 125 minutes: 125/6 = 20,
        // times 6 = 120, start 2.0, end 2.1, label "2.0-2.1".
        if (spendTimeMinutes < TimeUnit.DAYS.toMinutes(1)) {
            long minuteInterval = 6;

            float start = spendTimeMinutes / minuteInterval * minuteInterval / 60.0f;
            float end = start + minuteInterval / 60.0f;
            distributionName = "" + start + "-" + end;
        } else {
            // From one day on, 4-hour buckets use whole hours: 50 hours gives 50/4*4 = 48, label
            // "48-52".
            long spendTimeHours = TimeUnit.MINUTES.toHours(spendTimeMinutes);
            long interval = 4;

            long start = spendTimeHours / interval * interval;
            long end = start + interval;

            distributionName = "" + start + "-" + end;
        }

        return distributionName;
    }

    /**
     * Milestones are 1000 coins wide with an exclusive upper bound. 7450 maps to
     * "User_Accumulate_Coins_7000", anything from 21000 maps to the More name, and below 6000
     * returns null.
     */
    public static String getAccumulateCoinEventName(int totalCoin) {
        if (totalCoin < 6000) {
            return null;

        } else if (totalCoin < 7000) {
            return "User_Accumulate_Coins_6000";

        } else if (totalCoin < 8000) {
            return "User_Accumulate_Coins_7000";

        } else if (totalCoin < 9000) {
            return "User_Accumulate_Coins_8000";

        } else if (totalCoin < 10000) {
            return "User_Accumulate_Coins_9000";

        } else if (totalCoin < 11000) {
            return "User_Accumulate_Coins_10000";

        } else if (totalCoin < 12000) {
            return "User_Accumulate_Coins_11000";

        } else if (totalCoin < 13000) {
            return "User_Accumulate_Coins_12000";

        } else if (totalCoin < 14000) {
            return "User_Accumulate_Coins_13000";

        } else if (totalCoin < 15000) {
            return "User_Accumulate_Coins_14000";

        } else if (totalCoin < 16000) {
            return "User_Accumulate_Coins_15000";

        } else if (totalCoin < 17000) {
            return "User_Accumulate_Coins_16000";

        } else if (totalCoin < 18000) {
            return "User_Accumulate_Coins_17000";

        } else if (totalCoin < 19000) {
            return "User_Accumulate_Coins_18000";

        } else if (totalCoin < 20000) {
            return "User_Accumulate_Coins_19000";

        } else if (totalCoin < 21000) {
            return "User_Accumulate_Coins_20000";

        } else {
            return "User_Accumulate_Coins_More";
        }
    }

    /**
     * Replaces the stored CPM sum with the given value rather than adding to it.
     */
    public static void addRevenue(float totalRevenue) {
        StatsPrefs.setCpmSum(totalRevenue);
    }

    /**
     * Turns the current CPM bucket label back into a number by splitting it on "～" through
     * RangeUtils.
     */
    public static double getCpmRangeValue() {
        String range = formatCpmRange(getCpmSum());
        return RangeUtils.getAverageValueSplitBy(range, "～");
    }

    public static double getCoinRangeValue(int coin) {
        String range = buildCoinRangeLabel(coin);
        return RangeUtils.getAverageValue(range);
    }

    public static String getCoinRangeLabel(int coin) {
        return buildCoinRangeLabel(coin);
    }

    /**
     * Each remote-config rule supplies MinValue, MaxValue and Interval for one Range, in the
     * list's order. RangeUtils then picks the label for the coin amount.
     */
    public static String buildCoinRangeLabel(int coin) {
        final List<Map<String, Integer>> logRules = RemoteConfig.getList("Application", "LogRules", "CoinRules");
        final List<Range> ranges = new ArrayList<>(logRules.size());
        for (Map<String, Integer> logRule : logRules) {
            final Range range = new Range();
            range.setEnd(logRule.get("MaxValue"));
            range.setStart(logRule.get("MinValue"));
            range.setStep(logRule.get("Interval"));
            ranges.add(range);
        }
        return RangeUtils.formatRange(ranges, coin);
    }

    public static int getStartLogEventCoin() {
        return RemoteConfig.optInt(10000, "Application", "StartLogEventCoin");
    }

    /**
     * Rounds down to a multiple of the threshold: with the default 10000, coin 23500 gives
     * quotient 2 and "Coin_Reach20000". A threshold of 0 would divide by zero.
     */
    public static String getCoinReachName(int coin) {
        int startLogEventCoin = getStartLogEventCoin();
        int quotient = coin / startLogEventCoin;
        return "Coin_Reach" + quotient * startLogEventCoin;
    }

    public static void enablePendingReport() {
        sPendingReport = true;
    }

    /**
     * The result is only logged; nothing here retries a failed upload.
     */
    public static void reportAdRevenue(float cpmSum) {
        ApiService.getInstance().reportAdRevenue(new Callback<ReportAdRevenueBean>() {
            @Override
            public void onSuccess(ReportAdRevenueBean bean) {
                if (bean.getCode() != 0) {
                    onFailure(bean.getMessage());
                    return;
                }
            }

            @Override
            public void onFailure(String errMsg) {
                Logger.debug("There has not been a successful report about ad revenue");
            }
        }, cpmSum);
    }

    /**
     * The milestone is computed from the stored current coin plus the stored consumed coin sum.
     * Each milestone name is logged at most once because its name doubles as a preference flag.
     */
    public static void logCoinCpmEvent() {
        final int consumedCoinSum = StatsPrefs.getConsumedCoinSum();
        final int currentCoin = StatsPrefs.getCurrentCoin();
        final int totalCoin = currentCoin + consumedCoinSum;

        // Only the milestone containing the current total is checked, so milestones passed over in
        // one jump, such as going from 6500 to 8500, are never logged.
        final String eventName = getAccumulateCoinEventName(totalCoin);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        if (StatsPrefs.isEventLogged(eventName)) {
            return;
        }

        // The flag is written before the event is sent, so the milestone stays marked even if
        // sending only queues the event.
        StatsPrefs.markEventLogged(eventName);

        long installTime = AppTimeStore.getInstallTime();
        long now = System.currentTimeMillis();
        long spendTimeMillis = now - installTime;
        // toHours truncates before the float conversion, so 0 to 59 minutes is 0 hours and lands
        // in "0～0.5" of formatRevenueRange.
        float spendTimeHours = TimeUnit.MILLISECONDS.toHours(spendTimeMillis);
        String spendTimeName = formatRevenueRange(spendTimeHours);

        float cpmSum = StatsPrefs.getCpmSum();
        String distributionName = formatCpmRange(cpmSum);

        AnalyticsLogger.logEventWithPairs(eventName, true,
                "spendtime", spendTimeName,
                "distribution", distributionName);
    }

    /**
     * Called with the server coin total after a successful fetch; totals below the threshold
     * (default 10000) produce nothing.
     */
    public static void reportCoinReachEvent(int totalCoin) {
        final int startLogEventCoin = getStartLogEventCoin();
        if (totalCoin < startLogEventCoin) {
            return;
        }

        // A zero grade only reports an exception; the event is still built.
        if (sHighestGrade == 0) {
            Logger.reportException(new IllegalStateException("The highest grade could not be 0!!!"));
        }

        final String eventName = getCoinReachName(totalCoin);
        // The level parameter comes from the stored highest grade, not from sHighestGrade, and
        // runOnce is keyed by the event name.
        PreferenceManager.getInstance().runOnce(() -> AnalyticsLogger.logEventWithPairs(eventName, true,
                "level", String.valueOf(StatsPrefs.getHighestGrade())), eventName);
    }

    /**
     * @param level 只需要上报：
     *              第0~25级，每一次升级都需要上报；
     *              第25~50级，每升级5次上报一次；
     */
    public static void reportLevelReachEvent(int level) {
        // The token includes the level, so each level has its own key. The shouldReportLevel check
        // runs inside the block passed to runOnce.
        String token = "level_reach_token" + level;
        PreferenceManager.getInstance().runOnce(() -> {
            if (shouldReportLevel(level)) {
                AnalyticsHub.getInstance().getTracker().logEvent("level_reach" + level);
            }
        }, token);
    }

    /**
     * Levels 0 to 25 all pass, then only 30, 35, 40, 45 and 50; 26 and 55 fail, as does any
     * negative level.
     */
    public static boolean shouldReportLevel(int level) {
        return (level >= 0 && level <= 25) ||
                (level > 25 && level <= 50 && level % 5 == 0);
    }

    /**
     * Skips grades below the remote threshold (default 5). Otherwise it fetches the server coin
     * total and, on success, logs a Level_Reach event and a numeric Highest_Level_Upgrade event; a
     * failure is only logged.
     */
    public static void reportHighestLevel(int highestGrade) {
        final int startLogEventGrade = RemoteConfig.optInt(5, "Application", "StartLogEventGrade");
        if (highestGrade < startLogEventGrade) {
            return;
        }

        ApiService.getInstance().fetchAdRevenue(new Callback<AdRevenueBean>() {
            @Override
            public void onSuccess(AdRevenueBean bean) {
                if (bean.getCode() != 0) {
                    onFailure(bean.getMessage());
                    return;
                }
                int totalCoin = bean.getData().getCoin_total();
                reportUpgrade(totalCoin);
            }

            @Override
            public void onFailure(String errMsg) {
                Logger.warn("ReportLevelReachXEvent: There has not been a successful refresh about ad revenue and total coin!!!");
            }

            // Both events are built inside one runOnce block keyed by "Level_Reach" plus the
            // grade.
            private void reportUpgrade(int totalCoin) {
                String eventName = "Level_Reach" + highestGrade;

                PreferenceManager.getInstance().runOnce(() -> {
                    String revenueRange = getCpmRangeLabel(StatsPrefs.getCpmSum());

                    // Parameter keys carry the current config id, so the same bucket is reported
                    // under different keys after the config level changes.
                    int configId = ConfigManager.getInstance().getConfigId();
                    String coinKey = "coin_" + configId;
                    String timeKey = "time_" + configId;
                    String revenueKey = "revenue_" + configId;

                    String coinRange = getCoinRangeLabel(totalCoin);
                    String spendTimeRange = getSpendTimeLabel();
                    AnalyticsLogger.logEventWithPairs(eventName, true,
                            coinKey, coinRange,
                            timeKey, spendTimeRange,
                            revenueKey, revenueRange);

                    // The coin and time labels go through getAverageValue, while the CPM label
                    // needs the "～" separator, matching how each label was built.
                    double coinValue = RangeUtils.getAverageValue(coinRange);
                    double timeValue = RangeUtils.getAverageValue(spendTimeRange);
                    double revenueValue = RangeUtils.getAverageValueSplitBy(revenueRange, "～");

                    Map<String, Object> map = new HashMap<>();
                    map.put("upgrade_coin", coinValue);
                    map.put("upgrade_time", timeValue);
                    map.put("upgrade_earning", revenueValue);
                    // Reads sLastCpm, which updateHighestGrade sets before starting this
                    // asynchronous chain.
                    map.put("upgrade_score_fix", getLastCpm());
                    map.put("upgrade_redpacket_fix", RedPacketHelper.getTotalValue());
                    map.put("upgrade_native_times", AdShowRecord.getTotalShowTimes("native"));
                    map.put("upgrade_reward_times", AdShowRecord.getTotalShowTimes("normal_reward"));
                    map.put("upgrade_redpacket_times", AdShowRecord.getTotalShowTimes("red_packed_reward"));
                    map.put("upgrade_interstitial_times", AdShowRecord.getTotalShowTimes("normal_interstitial"));
                    map.put("upgrade_backfull_times", AdShowRecord.getTotalShowTimes("back_full_interstitial"));
                    map.put("upgrade_splash_times", AdShowRecord.getTotalShowTimes("splash"));
                    map.put("upgrade_banner_times", AdShowRecord.getTotalShowTimes("banner"));
                    Analytics.logEventInternal(true, "Highest_Level_Upgrade", map);
                }, eventName);
            }
        });
    }

    /**
     * The value stored here is half of the total that logCoinCpmEvent checks against milestones.
     */
    public static void updateCurrentCoin(int currentCoin) {
        StatsPrefs.setCurrentCoin(currentCoin);
    }

    /**
     * Held in memory only; it stays 0 until updateHighestGrade runs, which reportCoinReachEvent
     * reports as an exception.
     */
    public static int sHighestGrade;
}
